/*
 * Collects a query type, an account and a password plus a typed check code, runs a progress query
 * on a background thread and routes the outcome. onCreate wires the views, draws a check image and
 * restores the last saved inputs from the "susong" preferences by simulating a radio click. The
 * query click validates the fields, then calls JdcxService.doJdcx on a new thread. mHandler
 * receives the list on the main thread as message 1 and stores it in result. On success it opens
 * JdcxListActivity, which reads result back through the static mContext and getResult().
 */
package com.lanbenex.susong.jdcx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.http.JdcxService;
import com.lanbenex.susong.util.Code;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.CustomProgressDialog;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class JdcxActivity extends Activity{
	private EditText et_zh,et_pd,et_yzm;
	private TextView tv_cx;
	private ImageView back,img_yzm;
	private RadioGroup rg;
	private RadioButton ajbm,sfzh,sjhm;
	/**
	 * type_str is set only by the radio listener to "1", "3" or "2". tip holds the label shown in
	 * the empty-account toast.
	 */
	private String type_str,account_str,password_str,tip = "";
	/**
	 * Static so JdcxListActivity can cast it back to this activity and call getResult(). It is
	 * assigned in onCreate.
	 */
	public static Context mContext;
	private List<Map<String, String>> result;//查询结果
	private CustomProgressDialog dialog;
	
	/**
	 * A no-argument Handler binds to the looper of the thread that creates it, here the one
	 * constructing the activity, so the UI calls below run there rather than on the worker thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dialog.dismiss();
				result = (List<Map<String, String>>) msg.obj;
				// A null list shows a service error and saves nothing. An empty list saves the
				// inputs but stays here. A first entry with code "false" shows its msg. Anything
				// else counts as success.
				if(result == null){
					Toast.makeText(mContext, "服务异常", Toast.LENGTH_SHORT).show();
				}else if(result.size() == 0){
					Toast.makeText(mContext, "没有查到立案数据", Toast.LENGTH_SHORT).show();
					saveData();
				}else{
					if("false".equals(result.get(0).get("code"))){
						Toast.makeText(mContext, result.get(0).get("msg"), Toast.LENGTH_SHORT).show();
					}else{//成功,跳转到列表页，保存查询记录
						// result is already stored above, so the list screen's onCreate can fetch
						// it through getResult().
						startActivity(new Intent(mContext,JdcxListActivity.class));
						// Saving only after a completed query lets the next onCreate prefill these
						// inputs.
						saveData();
						finish();
					}
					
				}
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jdcx);
		mContext = this;
		((TextView) findViewById(R.id.title)).setText("进度查询");
		et_zh = (EditText) findViewById(R.id.zh);
		et_pd = (EditText) findViewById(R.id.pd);
		et_yzm = (EditText) findViewById(R.id.yzm);
		img_yzm = (ImageView) findViewById(R.id.img_yzm);
		tv_cx = (TextView) findViewById(R.id.cx);
		rg = (RadioGroup) findViewById(R.id.rg);
		ajbm = (RadioButton) findViewById(R.id.ajbm);
		sfzh = (RadioButton) findViewById(R.id.sfzh);
		sjhm = (RadioButton) findViewById(R.id.sjhm);
		dialog = new CustomProgressDialog(mContext, "加载数据...");

		// 取消键
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//生成验证码
		generateYzm();
		//验证码刷新监听
		img_yzm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				generateYzm();
			}
		});
		//查询监听
		tv_cx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				account_str = et_zh.getText().toString();
				password_str = et_pd.getText().toString();
				String yzm_str = et_yzm.getText().toString();
				// Checks run in order, so only the first missing field is reported.
				if("".equals(account_str)){
					Toast.makeText(mContext, tip+"不能为空", Toast.LENGTH_SHORT).show();
				}else if("".equals(password_str)){
					Toast.makeText(mContext, "查询密码不能为空", Toast.LENGTH_SHORT).show();
				}else if("".equals(yzm_str)){
					Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
				}else if(!Code.getInstance().getCode().toLowerCase(Locale.ENGLISH).equals(yzm_str.toLowerCase(Locale.ENGLISH))){
					Toast.makeText(mContext, "验证码输入不正确", Toast.LENGTH_SHORT).show();
				}else{//开始执行网络操作
					dialog.show();
					// The request runs off the main thread, and its return value, possibly null,
					// goes back through mHandler as message 1.
					new Thread(new Runnable() {
						@Override
						public void run() {
							Message message = new Message();
							message.what = 1;
							message.obj = JdcxService.doJdcx(type_str,account_str,password_str);
							mHandler.sendMessage(message);
						}
					}).start();
				}
			}
		});
		//选择监听
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				 // Each case also clears et_zh, so an account typed for one type is not sent under
				 // another.
				 switch (checkedId) {
				case R.id.ajbm:
					tip = "申请流水号";
					type_str = "1";
					et_zh.setText("");
					et_zh.setHint("申请流水号");
					break;
				case R.id.sfzh:
					tip = "身份证号";
					type_str = "3";
					et_zh.setText("");
					et_zh.setHint("身份证号");
					break;
				case R.id.sjhm:
					tip = "手机号码";
					type_str = "2";
					et_zh.setText("");
					et_zh.setHint("手机号码");
					break;

				default:
					break;
				}
			}
		});
		
		// Restores the inputs written by saveData, using the same file and keys.
		SharedPreferences spf = mContext.getSharedPreferences("susong", Context.MODE_PRIVATE);
		String type = spf.getString("type", "");
		String account = spf.getString("account", "");
		String password = spf.getString("password", "");
		// If any stored value is empty, the first type is selected. performClick checks the button
		// and fires the listener above, which sets type_str and tip.
		if("".equals(type)||"".equals(account)||"".equals(password)){
			ajbm.performClick();
		}else{
			if("1".equals(type)){
				ajbm.performClick();
			}else if("2".equals(type)){
				sjhm.performClick();
			}else if("3".equals(type)){
				sfzh.performClick();
			}
			// Must follow the click, because the listener empties et_zh. An unknown stored type
			// selects nothing but still fills the fields.
			et_zh.setText(account);
			et_pd.setText(password);
		}
	}
	
	/**
	 * 生成验证码，并设置到指定的image对象上
	 */
	private void generateYzm(){
		// The image view's layout width and height pass through Util.px2dip before Code builds the
		// bitmap, and a new bitmap replaces the old one on each tap.
		ViewGroup.LayoutParams  params = img_yzm.getLayoutParams();
		img_yzm.setImageBitmap(Code.getInstance().createBitmap(Util.px2dip(mContext, params.width), Util.px2dip(mContext, params.height)));
	}
	
	/**
	 * 保存输入的类型、账号、密码
	 */
	private void saveData(){
		// commit() writes synchronously. The keys match those read in onCreate.
		SharedPreferences spf = mContext.getSharedPreferences("susong", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putString("type", type_str);
		editor.putString("account", account_str);
		editor.putString("password", password_str);
		editor.commit();
	}

	/**
	 * Returns the last list delivered to mHandler, or null before any response.
	 */
	public List<Map<String, String>> getResult(){
		return result;
	}
}
