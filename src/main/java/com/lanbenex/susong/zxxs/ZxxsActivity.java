/*
 * Collects a clue text and a chosen court for the first case in AjConfig.dataList and submits it
 * in the background. Tapping the court field builds a fixed in-memory court list on first use and
 * shows it in a drop-down. Picking an item puts its name in the field's text and its "value" code
 * in the field's tag. The submit button checks both inputs, then a worker thread calls
 * ZxxsService.SetZxxs and posts the result map to handler, which shows a toast and closes the
 * screen when "code" is "true". A court must be picked through the drop-down before submitting,
 * because the tag supplies the code that is sent.
 */
package com.lanbenex.susong.zxxs;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.data.AjConfig;
import com.lanbenex.susong.util.DBManager4Init;
import com.lanbenex.susong.util.SharedPreferencesService;
import com.lanbenex.susong.view.DropDownWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZxxsActivity extends Activity{
	private Context mContext;
	private ImageView back;
	private SharedPreferencesService spfs;
	private TextView title;
	private EditText yjjy;
	private TextView fydm;
	private TextView tj;
	
	private DropDownWindow fyDropDownWindow;
	private List<Map<String,String>> fyList;
	private SimpleAdapter fyAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zxxs_tj);
		mContext=this;
		spfs=new SharedPreferencesService(mContext);
		fydm = (TextView)findViewById(R.id.court);
		fydm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFyPopWindow();
			}
		});
		yjjy=(EditText)this.findViewById(R.id.yjjy);
		title=(TextView)findViewById(R.id.title);
		back=(ImageView)findViewById(R.id.back);
		title.setText("执行线索");
		tj=(TextView)findViewById(R.id.regBtn);
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String fy=fydm.getText().toString();
				final String yjmc=yjjy.getText().toString();
				// Empty court text means no drop-down item has been picked yet, so the tag that
				// holds the court code is also unset.
				if("".equals(fy)){
					Toast.makeText(mContext, "请选择提交的法院", Toast.LENGTH_SHORT).show();
					return;
				}
				if("".equals(yjmc)){
					Toast.makeText(mContext, "提交的线索内容不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				// The service call runs off the main thread, and its result reaches the UI only
				// through handler.
				new Thread(){
					public void run() {
						// The submission date is today's date as year-month-day, with zero-padded
						// month and day.
						SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
						Date date=new Date(System.currentTimeMillis());
						Message msg=new Message();
						msg.what=0;
						// Case fields come from the first entry of AjConfig.dataList. The
						// applicant name keeps only the text before its last comma, so "A,B,"
						// becomes "A,B" (lastIndexOf is 3, and substring(0,3) is taken).
						msg.obj=ZxxsService.SetZxxs(AjConfig.dataList.get(0).get("ajh"), AjConfig.dataList.get(0).get("ajlsh"), yjmc, sdf.format(date), (String)fydm.getTag(),AjConfig.dataList.get(0).get("sqrxh"),AjConfig.dataList.get(0).get("sqrxm").substring(0, AjConfig.dataList.get(0).get("sqrxm").toString().lastIndexOf(",")));
						handler.sendMessage(msg);
					};
				}.start();
			}
		});
	}
	/**
	 * The list and the window are both created on the first tap and reused afterwards, so one
	 * adapter and one listener serve every later tap.
	 */
	public void showFyPopWindow(){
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
					// The position indexes fyList directly because the adapter was built over that
					// same list.
					Map<String, String> map = fyList.get(position);
					fydm.setTag(map.get("value"));
					fydm.setText(map.get("mc"));
					fyDropDownWindow.dismiss();
				}
			});
		}
		fyDropDownWindow.showAsDropDown(fydm);
	}
	/**
	 * Builds fyList from initFy and a SimpleAdapter that shows each entry's "mc" in R.id.itemName.
	 * The DBManager4Init read handle obtained here is closed before the adapter is made.
	 */
	public void initFyList(){
		DBManager4Init dbManager4Init=new DBManager4Init(mContext);
		SQLiteDatabase db=dbManager4Init.getRDb();
		fyList=initFy();
		dbManager4Init.closeDB(db);
		fyAdapter = new SimpleAdapter(mContext, fyList, R.layout.dropdown_item, new String[]{"mc"},
				new int[]{R.id.itemName});
	}
	/**
	 * The Handler is created while the activity is constructed, so it runs on the main thread and
	 * may touch views and call finish.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==0){
				final Map<String,Object> map=(Map<String,Object>)msg.obj;
				// A null result counts as a failed submission: a long toast is shown and the
				// screen stays open so the user can retry.
				if(map==null){
					Toast.makeText(mContext, "提交失败，请稍后再试", Toast.LENGTH_LONG).show();
				}else{
					if("true".equals((String)map.get("code"))){
						Toast.makeText(mContext, "提交成功", Toast.LENGTH_LONG).show();
						finish();
					}else{
						// For any other code, the server's "msg" text is shown as is.
						Toast.makeText(mContext, (CharSequence)map.get("msg"), Toast.LENGTH_LONG).show();
					}
				}
			}
		};
	};
	
	/**
	 * Returns ten fixed entries, each with "mc" as its display name and "value" as the code stored
	 * in the field's tag. The list order is the drop-down order.
	 */
	public List<Map<String,String>> initFy(){
		List<Map<String,String>> list=new ArrayList<Map<String,String>>();
		Map<String,String> map=new HashMap<String,String>();
		map.put("mc", "南通市中级人民法院");
		map.put("value", "320600");
		Map<String,String> map2=new HashMap<String,String>();
		map2.put("mc", "南通市崇川区人民法院");
		map2.put("value", "320602");
		Map<String,String> map3=new HashMap<String,String>();
		map3.put("mc", "南通市港闸区人民法院");
		map3.put("value", "320603");
		Map<String,String> map4=new HashMap<String,String>();
		map4.put("mc", "启东市人民法院");
		map4.put("value", "320611");
		Map<String,String> map5=new HashMap<String,String>();
		map5.put("mc", "如皋市人民法院");
		map5.put("value", "320612");
		Map<String,String> map6=new HashMap<String,String>();
		map6.put("mc", "海安县人民法院");
		map6.put("value", "320621");
		Map<String,String> map7=new HashMap<String,String>();
		map7.put("mc", "如东县人民法院");
		map7.put("value", "320623");
		Map<String,String> map8=new HashMap<String,String>();
		map8.put("mc", "通州市人民法院");
		map8.put("value", "320613");
		Map<String,String> map9=new HashMap<String,String>();
		map9.put("mc", "南通市经济技术开发区人民法院");
		map9.put("value", "320615");
		Map<String,String> map10=new HashMap<String,String>();
		map10.put("mc", "海门市人民法院");
		map10.put("value", "320614");
		list.add(map);
		list.add(map2);
		list.add(map3);
		list.add(map4);
		list.add(map5);
		list.add(map6);
		list.add(map7);
		list.add(map8);
		list.add(map9);
		list.add(map10);
		return list;
	}
}
