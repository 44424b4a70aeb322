/*
 * Collects and validates a form for a request tied to a case chosen from a drop-down and a
 * schedule key passed in the intent, then submits it off the UI thread. Tapping the case field
 * lists AjConfig.dataList; picking a row stores its "ajlsh", "ajh" and "sqrxh" values in lsh, ah
 * and dsrxh, which the submission sends. The identity field picks from a fixed three-entry list.
 * The submit button runs checkParams, which copies every text field into the string fields and
 * starts requestTJ. That task posts message 0 to show a progress dialog, then message 1 with the
 * service result to mHandler, which finishes with result code 123 on success.
 */
package com.lanbenex.susong.wsyj;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.data.AjConfig;
import com.lanbenex.susong.http.WsyjService;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.util.RequestData;
import com.lanbenex.susong.util.SharedPreferencesService;
import com.lanbenex.susong.view.CustomProgressDialog;
import com.lanbenex.susong.view.DropDownWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WsyjSQActivity extends Activity {
	private Context mContext;
	private String TAG = "WsyjSQActivity";
	private TextView title;
	private ImageView back;

	/**
	 * checkParams copies these fields' text into the matching string fields on each submit
	 * attempt; et_ah only ever receives text from the case drop-down.
	 */
	private EditText et_ah, et_yysqr, et_yjrsf, et_zjhm, et_sjhm, et_lxdz, et_lynr;

	private DBManager dbManager;

	private SharedPreferencesService sps;
	private ImageView search;
	private DropDownWindow ahDropDownWindow;
	private PopupWindow popup;
	private DropDownWindow dsrDropDownWindow;
	private SimpleAdapter ahAdapter;
	private ArrayList<HashMap<String, String>> ahList = null;
	private String ah;

	/**
	 * lsh and dsrxh are written only when a case row is picked; aplsh comes only from the "aplsh"
	 * intent extra and stays null without it.
	 */
	private String lsh, dsrxh, aplsh;//预约流水号
	/**
	 * Built once in initNet and started only by checkParams after every check passes.
	 */
	private RequestData requestTJ;
	private CustomProgressDialog progressDialog;
	private SimpleAdapter dsrAdapter;
	private ArrayList<HashMap<String, String>> dsrList;
	/**
	 * Snapshots taken by checkParams just before starting requestTJ, then read by the background
	 * task.
	 */
	private String yjrsf;
	private String yjsqr;
	private String zjhm;
	private String sjhm;
	private String lxdz;
	private String sqyy;
	private Button tj;

	WsyjService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wsyj_sq);
		mContext = this;
		service = new WsyjService(mContext);

		sps = new SharedPreferencesService(mContext);
		dbManager = new DBManager(mContext);
		initView();

	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setText(R.string.wsyjsq);
		et_ah = (EditText) findViewById(R.id.ah);
		et_yysqr= (EditText) findViewById(R.id.yysqr);
		et_yjrsf = (EditText) findViewById(R.id.yjrsf);
		et_zjhm = (EditText) findViewById(R.id.zjhm);
		et_sjhm = (EditText) findViewById(R.id.sjhm);
		et_lxdz = (EditText) findViewById(R.id.lxdz);
		et_lynr = (EditText) findViewById(R.id.lynr);
		tj = (Button) findViewById(R.id.tj);
		setOnClick();
		initNet();

		// Reading the extra after initNet is fine because the task reads aplsh when it runs, not
		// when it is built.
		if (getIntent().getStringExtra("aplsh") != null) {
			aplsh = getIntent().getStringExtra("aplsh");
		}
	}

	private void initNet() {
		requestTJ = new RequestData(mContext) {
			@Override
			public void run() {
				// Message 0 brings up the progress dialog on the main thread before the blocking
				// call; message 1 then carries the result, which may be null.
				mHandler.sendEmptyMessage(0);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = service.doSQ(lsh, dsrxh, ah, aplsh, yjsqr, yjrsf,zjhm,sjhm,lxdz,sqyy);
				mHandler.sendMessage(msg);
			}
		};

	}

	/**
	 * The checks run in form order and stop at the first empty value, which shows its toast
	 * without starting a request. For example, a blank phone field shows "请填写手机号码".
	 * Whitespace-only text counts as filled.
	 */
	private void checkParams() {
		yjrsf = et_yjrsf.getText().toString();
		yjsqr = et_yysqr.getText().toString();
		zjhm = et_zjhm.getText().toString();
		sjhm = et_sjhm.getText().toString();
		lxdz = et_lxdz.getText().toString();
		sqyy = et_lynr.getText().toString();
		// The case check uses lsh, so text alone in et_ah does not pass; a drop-down row must have
		// been picked.
		if (lsh == null || lsh.isEmpty()) {
			Toast.makeText(mContext, "请选择案号", Toast.LENGTH_SHORT).show();
			return;
		}
		if (yjsqr == null || yjsqr.isEmpty()) {
			Toast.makeText(mContext, "请填写预约申请人", Toast.LENGTH_SHORT).show();
			return;
		}
		if (yjrsf == null || yjrsf.isEmpty()) {
			Toast.makeText(mContext, "请选择阅卷人身份", Toast.LENGTH_SHORT).show();
			return;
		}
		if (zjhm == null || zjhm.isEmpty()) {
			Toast.makeText(mContext, "请填写证件号码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (sjhm == null || sjhm.isEmpty()) {
			Toast.makeText(mContext, "请填写手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (lxdz == null || lxdz.isEmpty()) {
			Toast.makeText(mContext, "请填写联系地址", Toast.LENGTH_SHORT).show();
			return;
		}
		if (sqyy == null || sqyy.isEmpty()) {
			Toast.makeText(mContext, "请填写留言内容", Toast.LENGTH_SHORT).show();
			return;
		}
		requestTJ.start();
	}

	private void setOnClick() {
		et_ah.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The list opens only on ACTION_UP, and returning true for every event consumes
				// the touch so the field itself never handles it.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Built on first tap and reused; ahList refers to the same list object
					// AjConfig.dataList held at that moment.
					if (ahList == null) {
						ahList = AjConfig.dataList;
						ahAdapter = new SimpleAdapter(mContext, ahList,
								R.layout.dropdown_item, new String[]{"ajh"},
								new int[]{R.id.itemName});
					}
					int size = ahList.size();
					if (size != 0) {
						showAhPopWindow();
					} else {
						Toast.makeText(mContext, "你当前没有案件！", Toast.LENGTH_SHORT)
								.show();
					}
				}
				return true;
			}
		});
		et_yjrsf.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The list is built from fixed data, so it always has three rows.
					if (dsrList == null) {
						dsrList = initDsrListData();
						dsrAdapter = new SimpleAdapter(mContext, dsrList,
								R.layout.dropdown_item, new String[]{"sf"},
								new int[]{R.id.itemName});
					}
					int size = dsrList.size();
					if (size != 0) {
						showDsrPopWindow();
					} else {
						Toast.makeText(mContext, "数据错误！", Toast.LENGTH_SHORT).show();
					}
				}
				return true;
			}
		});

		tj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkParams();

			}
		});

	}

	/**
	 * Each map uses the key "sf", the key the adapter binds to the itemName view.
	 */
	private ArrayList<HashMap<String, String>> initDsrListData() {
		ArrayList<HashMap<String, String>> dsrList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map1 = new HashMap<String, String>();
		map1.put("sf", "当事人");
		HashMap<String, String> map2 = new HashMap<String, String>();
		map2.put("sf", "代理人");
		HashMap<String, String> map3 = new HashMap<String, String>();
		map3.put("sf", "其他");
		dsrList.add(map1);
		dsrList.add(map2);
		dsrList.add(map3);
		return dsrList;
	}


	public void showAhPopWindow() {
		// The window and its click listener are created on first use and reused on later taps.
		if (ahDropDownWindow == null) {
			ahDropDownWindow = new DropDownWindow(mContext, et_ah);
			ahDropDownWindow.setAdapter(ahAdapter);
			ahDropDownWindow
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
												View view, int position, long id) {
							// The position indexes ahList directly, which matches the rows because
							// the adapter wraps that same list.
							Map<String, String> map = ahList.get(position);
							et_ah.setTag(position);
							// The field displays the "ajlsh" value, while the "ajh" value goes
							// into ah.
							et_ah.setText(map.get("ajlsh"));
							LogcatUtil.d("data",map.toString());
							lsh = map.get("ajlsh");
							ah = map.get("ajh");
							dsrxh = map.get("sqrxh");
							ahDropDownWindow.dismiss();
						}
					});

		}
		// 显示在文本框下面
		ahDropDownWindow.showAsDropDown(et_ah);
	}

	public void showDsrPopWindow() {
		if (dsrDropDownWindow == null) {
			dsrDropDownWindow = new DropDownWindow(mContext, et_yjrsf);
			dsrDropDownWindow.setAdapter(dsrAdapter);
			dsrDropDownWindow
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
												View view, int position, long id) {
							Map<String, String> map = dsrList.get(position);
							et_yjrsf.setTag(position);
							et_yjrsf.setText(map.get("sf"));

							dsrDropDownWindow.dismiss();
						}
					});

		}
		// 显示在文本框下面
		dsrDropDownWindow.showAsDropDown(et_yjrsf);
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					if (progressDialog == null) {
						progressDialog = new CustomProgressDialog(mContext, "正在请求数据");
					}
					progressDialog.show();
					break;
				case 1:
					// Message 0 is always sent before message 1 from the same task, so the dialog
					// exists by now.
					progressDialog.dismiss();
					if (msg.obj == null) {
						Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT).show();
						break;
					}

					HashMap<String, String> map = (HashMap<String, String>) msg.obj;
					String code = map.get("code");
					String message = map.get("msg");
					if ("true".equals(code)) {
						// Result code 123 is what YuejuananpaixinxiFragment checks in
						// onActivityResult before it runs its search again.
						setResult(123);
						finish();
					} else {
						Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
					}
					break;

			}
		}
	};
}
