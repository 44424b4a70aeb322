/*
 * Submits a feedback message to a chosen court along with the user's cached identity. The court
 * list is loaded lazily from the local database's "fydm" config data the first time the dropdown
 * opens; the adapter and popup window are then kept for reuse. Picking a court puts its name in
 * the fydm TextView's text and its code in that view's tag. Submit validates both inputs, then
 * calls GrxxService.tjyj on a worker thread and posts the result map as what 0 to handler, which
 * shows a toast. An optional "title" intent extra replaces the heading.
 */
package com.lanbenex.susong.geren;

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
import com.lanbenex.susong.http.GrxxService;
import com.lanbenex.susong.util.DBManager4Init;
import com.lanbenex.susong.util.SharedPreferencesService;
import com.lanbenex.susong.view.DropDownWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈
 */
public class YjfkActivity extends Activity {
	private ImageView back;// 返回按钮

	private TextView title;
	private TextView tj;
	private TextView fydm;
	private EditText yjjy;
	private Context mContext;
	private DropDownWindow fyDropDownWindow;
	private List<Map<String,String>> fyList;
	private SimpleAdapter fyAdapter;
	private SharedPreferencesService spfs;
	/**
	 * A null map shows a generic failure. code "true" means success, and any other code shows the
	 * server's msg value.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Map<String, String> map = (Map<String, String>)msg.obj;
				if(map==null){
					Toast.makeText(mContext, "提交失败，请稍后再试", Toast.LENGTH_LONG).show();
				}else{
					String code = map.get("code");
					if("true".equals(code)){
						Toast.makeText(mContext, "提交成功", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(mContext, map.get("msg"), Toast.LENGTH_LONG).show();
					}
				}
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		spfs = new SharedPreferencesService(mContext);
		setContentView(R.layout.activity_yjfk);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.yjfk);
		
		fydm = (TextView) findViewById(R.id.court);
		fydm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showFyPopWindow();
			}
		});
		
		yjjy = (EditText) findViewById(R.id.yjjy);
		
		tj = (TextView) findViewById(R.id.regBtn);
		tj.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String fydmStr = fydm.getText().toString();
				final String yjjyStr = yjjy.getText().toString();
				// The court check depends on the text staying empty until a dropdown item sets it.
				// The value sent is the code kept in the tag.
				if("".equals(fydmStr)){
					Toast.makeText(mContext, "请选择提交的法院", Toast.LENGTH_SHORT).show();
				}else if("".equals(yjjyStr)){
					Toast.makeText(mContext, "提交的意见不能为空", Toast.LENGTH_SHORT).show();
				}else{
					new Thread(){
						public void run() {
							Message msg = new Message();
							msg.what = 0;
							// The profile fields come from the cached preferences, not from input
							// on this screen. The feedback type is fixed as "建议". The tag is read
							// from the worker thread.
							msg.obj = GrxxService.tjyj( spfs.getXyyhdm(),"", spfs.getYhxm(), spfs.getZjhm(), spfs.getYhsjh(), "建议", (String)fydm.getTag(), "", yjjyStr);
							handler.sendMessage(msg);
						};
					}.start();
				}
				
				
			}
		});

		if(getIntent()!=null){
			String title_name = getIntent().getStringExtra("title");
			// A missing "title" extra keeps the R.string.yjfk heading set above.
			if(title_name!=null){
				title.setText(title_name);
			}
		}
	}
	
	/**
	 * 弹出法院下拉框
	 */
	public void showFyPopWindow() {
		// The list and its adapter are built on the first open only. Later opens reuse them, so
		// changes to the database are not picked up while this activity lives.
		if (fyList == null) {
			initFyList();
		}
		if (fyDropDownWindow == null) {
			fyDropDownWindow = new DropDownWindow(mContext, fydm);
			fyDropDownWindow.setAdapter(fyAdapter);
			// The clicked position indexes fyList directly. This works because the adapter was
			// built over the same list in the same order.
			fyDropDownWindow
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Map<String,String> map = fyList.get(position);
							fydm.setTag(map.get("value"));
							fydm.setText(map.get("mc"));
							fyDropDownWindow.dismiss();
						}
					});
		}
		fyDropDownWindow.showAsDropDown(fydm);

	}
	
	public void initFyList() {
		DBManager4Init dbm = new DBManager4Init(mContext);
		// The database is opened only for this query and closed straight after. The rows stay in
		// memory as maps keyed "mc" and "value".
		SQLiteDatabase db = dbm.getRDb();
		// 法院列表取自启动时加载的数据字典
		fyList=dbm.queryConfigdata("fydm", db);
		dbm.closeDB(db);
		// SimpleAdapter shows only each row's "mc" name in R.id.itemName, while the "value" code
		// stays in the map for the click handler.
		fyAdapter = new SimpleAdapter(mContext, fyList,
				R.layout.dropdown_item, new String[] { "mc" },
				new int[] { R.id.itemName });
	}
	
	/**
	 * Builds a fixed list of ten courts, each a map with the same "mc" name and "value" code keys
	 * that the dropdown uses. Nothing in this class calls it; the dropdown is filled by
	 * initFyList.
	 */
	public List<Map<String,String>> initFy(){
		List<Map<String,String>> fylist = new ArrayList<Map<String,String>>();
		Map<String,String> map0 = new HashMap<String,String>();
		map0.put("mc", "南通市中级人民法院");
		map0.put("value", "320600");
		Map<String,String> map1 = new HashMap<String,String>();
		map1.put("mc", "南通市崇川区人民法院");
		map1.put("value", "320602");
		Map<String,String> map2 = new HashMap<String,String>();
		map2.put("mc", "南通市港闸区人民法院");
		map2.put("value", "320603");
		Map<String,String> map3 = new HashMap<String,String>();
		map3.put("mc", "启东市人民法院");
		map3.put("value", "320611");
		Map<String,String> map4 = new HashMap<String,String>();
		map4.put("mc", "如皋市人民法院");
		map4.put("value", "320612");
		Map<String,String> map5 = new HashMap<String,String>();
		map5.put("mc", "海安县人民法院");
		map5.put("value", "320621");
		Map<String,String> map6 = new HashMap<String,String>();
		map6.put("mc", "如东县人民法院");
		map6.put("value", "320623");
		Map<String,String> map7 = new HashMap<String,String>();
		map7.put("mc", "通州市人民法院");
		map7.put("value", "320613");
		Map<String,String> map8 = new HashMap<String,String>();
		map8.put("mc", "南通市经济技术开发区人民法院");
		map8.put("value", "320615");
		Map<String,String> map9 = new HashMap<String,String>();
		map9.put("mc", "海门市人民法院");
		map9.put("value", "320614");
		fylist.add(map0);
		fylist.add(map1);
		fylist.add(map2);
		fylist.add(map3);
		fylist.add(map4);
		fylist.add(map5);
		fylist.add(map6);
		fylist.add(map7);
		fylist.add(map8);
		fylist.add(map9);
		return fylist;
	}

}
