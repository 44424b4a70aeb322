/*
 * Lets the user pick a court from a drop-down and submit a complaint or suggestion text to it.
 * Picking a court stores its name as the text of fydm and its code as that view's tag. The submit
 * button checks that both fields are filled, then calls GrxxService.tjyj on a worker thread with
 * the user's stored details and the court code. The handler turns the reply into a toast. The
 * court list and drop-down window are built on first open and reused afterwards.
 */
package com.lanbenex.susong.geren;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.http.GrxxService;
import com.lanbenex.susong.util.DBManager4Init;
import com.lanbenex.susong.util.SharedPreferencesService;
import com.lanbenex.susong.view.DropDownWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 投诉建议
 */
public class TsjyFragment extends Fragment {
	private DropDownWindow fyDropDownWindow;
	private SimpleAdapter fyAdapter;
	private List<Map<String, String>> fyList;
	/**
	 * Shows the chosen court name; its tag holds the matching court code, which is read at submit
	 * time.
	 */
	private TextView fydm;
	private TextView tj;
	private EditText yjjy;
	private SharedPreferencesService spfs;
	private Context mContext;
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// A null reply shows a generic failure, a "code" of "true" shows success, and any
			// other reply shows the server's "msg" text.
			if(msg.what==0){
				Map<String, String> result = (Map<String, String>) msg.obj;
				if(result==null){
					Toast.makeText(mContext, "提交失败，请稍后再试", Toast.LENGTH_LONG).show();
				}else if("true".equals(result.get("code"))){
					Toast.makeText(mContext, "提交成功", Toast.LENGTH_LONG).show();
				}else {
					Toast.makeText(mContext, result.get("msg"), Toast.LENGTH_LONG).show();
				}
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		spfs = new SharedPreferencesService(mContext);
		return inflater.inflate(R.layout.fragment_yjfk, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		fydm = (TextView) getView().findViewById(R.id.court);
		fydm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFyPopWindow();
			}
		});
		yjjy = (EditText) getView().findViewById(R.id.yjjy);
		tj = (TextView) getView().findViewById(R.id.regBtn);
		tj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The court check looks at the displayed text, which onItemClick sets together
				// with the code in the tag.
				final String fyCode = fydm.getText().toString();
				final String yjjyStr = yjjy.getText().toString();
				if(!"".equals(fyCode)){
					if(!"".equals(yjjyStr)){
						new Thread(){
							public void run() {
								Message msg = new Message();
								msg.what = 0;
								// Runs off the main thread; the result goes back through handler,
								// which shows the toast.
								Map<String, String> result = GrxxService.tjyj(spfs.getXyyhdm(),"",spfs.getYhxm(),
										spfs.getZjhm(), spfs.getYhsjh(),"01",(String)fydm.getTag(),"",yjjyStr);
								msg.obj = result;
								handler.sendMessage(msg);
							};
						}.start();
					}else {
						Toast.makeText(mContext, "提交的意见不能为空", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(mContext, "请选择提交的法院", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	public void showFyPopWindow(){
		// The list and window are created only once, so the item listener's fyList is the same
		// list the adapter shows.
		if(fyList==null){
			initFyList();
		}
		if(fyDropDownWindow==null){
			fyDropDownWindow = new DropDownWindow(mContext, fydm);
			fyDropDownWindow.setAdapter(fyAdapter);
			fyDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position maps straight into fyList because the adapter was built from that
					// list.
					Map<String, String> fy = fyList.get(position);
					fydm.setTag(fy.get("value"));
					fydm.setText(fy.get("mc"));
					fyDropDownWindow.dismiss();
				}
			});
		}
		fyDropDownWindow.showAsDropDown(fydm);
	}
	
	public void initFyList(){
		DBManager4Init dbManager = new DBManager4Init(mContext);
		SQLiteDatabase rDb = dbManager.getRDb();
		fyList = initFy();
		dbManager.closeDB(rDb);
		// Each drop-down row shows the entry's "mc" name in the itemName view of dropdown_item.
		fyAdapter = new SimpleAdapter(mContext, fyList, R.layout.dropdown_item, new String[]{"mc"}, new int[]{R.id.itemName});
	}

	/**
	 * 初始化法院
	 */
	public List<Map<String, String>> initFy(){
		// Ten courts in display order, each with its name under "mc" and its code under "value";
		// the code is what gets submitted.
		List<Map<String, String>> fyList = new ArrayList<Map<String, String>>();
		Map<String, String> gqfy_zjfy = new HashMap<String, String>();
		gqfy_zjfy.put("mc", "南通市中级人民法院");
		gqfy_zjfy.put("value", "320600");
		Map<String, String> gqfy_czq = new HashMap<String, String>();
		gqfy_czq.put("mc", "南通市崇川区人民法院");
		gqfy_czq.put("value", "320602");
		Map<String, String> gqfy_gzq = new HashMap<String, String>();
		gqfy_gzq.put("mc", "南通市港闸区人民法院");
		gqfy_gzq.put("value", "320603");
		Map<String, String> fh_qds = new HashMap<String, String>();
		fh_qds.put("mc", "启东市人民法院");
		fh_qds.put("value", "320611");
		Map<String, String> fh_rgs = new HashMap<String, String>();
		fh_rgs.put("mc", "如皋市人民法院");
		fh_rgs.put("value", "320612");
		Map<String, String> gx_hays = new HashMap<String, String>();
		gx_hays.put("mc", "海安县人民法院");
		gx_hays.put("value", "320621");
		Map<String, String> gx_rdx = new HashMap<String, String>();
		gx_rdx.put("mc", "如东县人民法院");
		gx_rdx.put("value", "320623");
		Map<String, String> gx_tzs = new HashMap<String, String>();
		gx_tzs.put("mc", "通州市人民法院");
		gx_tzs.put("value", "320613");
		Map<String, String> gqfy_jjkfq = new HashMap<String, String>();
		gqfy_jjkfq.put("mc", "南通市经济技术开发区人民法院");
		gqfy_jjkfq.put("value", "320615");
		Map<String, String> gx_hms = new HashMap<String, String>();
		gx_hms.put("mc", "海门市人民法院");
		gx_hms.put("value", "320614");
		
		fyList.add(gqfy_zjfy);
		fyList.add(gqfy_czq);
		fyList.add(gqfy_gzq);
		fyList.add(fh_qds);
		fyList.add(fh_rgs);
		fyList.add(gx_hays);
		fyList.add(gx_rdx);
		fyList.add(gx_tzs);
		fyList.add(gqfy_jjkfq);
		fyList.add(gx_hms);
		return fyList;
	}


}
