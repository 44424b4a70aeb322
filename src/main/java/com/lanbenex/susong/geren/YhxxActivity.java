/*
 * Shows the signed-in user's cached profile, lets the user edit it, and sends the changes to the
 * server. onCreate binds the views and listeners and then calls initData, which fills the fields
 * from SharedPreferencesService. Pressing save checks the ID number, then calls
 * GrxxService.modifyUser on a worker thread and posts the result map to handler as what 1. On
 * success, saveData writes the edited fields into the "susong" preferences. sexDm is shared by the
 * radio listener, the worker thread and saveData. Handler case 2 stores verification-code data,
 * but nothing in this class posts what 2.
 */
package com.lanbenex.susong.geren;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.Yzm;
import com.lanbenex.susong.http.GrxxService;
import com.lanbenex.susong.util.SharedPreferencesService;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.CustomProgressDialog;

import java.util.HashMap;

public class YhxxActivity extends Activity {

	private ImageView back;// 返回按钮
	private TextView saveBtn;// 保存按钮
	private TextView title;
	private TextView yhsymbleEt;
	private EditText yhxmEt;
	private EditText zjhmEt;
	private EditText sjhmEt;
	private EditText emailEt;
	private EditText mailnumEt;
	private EditText addrEt;
	private RadioGroup sexRg;
	private RadioButton maleRb;
	private RadioButton femaleRb;
	private Context mContext;
	private CustomProgressDialog dialog;
	private String dxyzm;
	private String fssj;
	private String sexDm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yhxx);
		mContext = this;
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.yhxx);
		yhsymbleEt = (TextView) findViewById(R.id.yhsymble);
		yhxmEt = (EditText) findViewById(R.id.yhxm);
		zjhmEt = (EditText) findViewById(R.id.zjhm);
		sjhmEt = (EditText) findViewById(R.id.sjhm);
		emailEt = (EditText) findViewById(R.id.email);
		mailnumEt = (EditText) findViewById(R.id.mailnum);
		addrEt = (EditText) findViewById(R.id.addr);
		sexRg = (RadioGroup) findViewById(R.id.sex);
		maleRb = (RadioButton) findViewById(R.id.male);
		femaleRb = (RadioButton) findViewById(R.id.female);
		saveBtn = (TextView) findViewById(R.id.saveBtn);
		
		saveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String yhmStr = yhsymbleEt.getText().toString();
				final String yhxmStr = yhxmEt.getText().toString();
				final String zjhmStr = zjhmEt.getText().toString();
				final String sjhmStr = sjhmEt.getText().toString();
				final String emailStr = emailEt.getText().toString();
				final String mailnumStr = mailnumEt.getText().toString();
				final String addrStr = addrEt.getText().toString();
				// An empty ID number skips validation. Any non-empty string returned by
				// isChinaIDCard is treated as a format error and stops the save.
				if (!"".equals(zjhmStr)
						&& Util.isChinaIDCard(zjhmStr).length() != 0) {
					Toast.makeText(mContext, "身份证格式错误！", Toast.LENGTH_SHORT).show();
				} else {
					// The network call runs off the UI thread. The field values are copied into
					// final locals first so the thread sends what the user saw at click time.
					new Thread() {
						public void run() {
							Message msg = new Message();
							msg.obj = GrxxService.modifyUser(yhmStr, yhxmStr,
									zjhmStr, sjhmStr, "", sexDm, emailStr,
									mailnumStr, addrStr);
							msg.what = 1;
							handler.sendMessage(msg);
						}
					}.start();
				}

			}
		});
		// The two radio buttons map to the codes "09_00003-1" and "09_00003-2", and a cleared
		// selection maps to "". Until a button is checked, sexDm stays null and is sent as null.
		sexRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				if (checkedId == maleRb.getId()) {
					sexDm = "09_00003-1";
				} else if (checkedId == femaleRb.getId()) {
					sexDm = "09_00003-2";
				} else {
					sexDm = "";
				}

			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// initData runs after the radio listener is attached, so its setChecked call also sets
		// sexDm from the cached value. A cached value matching neither code leaves sexDm null.
		initData();
	}

	/**
	 * 初始化数据，从缓存中取出用户信息
	 */
	private void initData() {
		SharedPreferencesService spfs = new SharedPreferencesService(mContext);
		yhsymbleEt.setText(spfs.getXyyhdm());
		yhxmEt.setText(spfs.getYhxm());
		zjhmEt.setText(spfs.getZjhm());
		sjhmEt.setText(spfs.getYhsjh());
		emailEt.setText(spfs.getEmail());
		mailnumEt.setText(spfs.getYzbm());
		addrEt.setText(spfs.getYhdz());
		if ("09_00003-1".equals(spfs.getYhxb())) {
			maleRb.setChecked(true);
		} else if ("09_00003-2".equals(spfs.getYhxb())) {
			femaleRb.setChecked(true);
		}
	}

	/**
	 * The handler is created on the UI thread, so toasts and preference writes here run there, not
	 * on the worker thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				HashMap<String, String> map = (HashMap<String, String>) msg.obj;
				if (map != null) {
					// code "true" with xgjg "1" means saved, and "0" means rejected with the
					// reason in jgms. Any other non-null combination shows nothing.
					if ("true".equals(map.get("code"))
							&& "1".equals(map.get("xgjg"))) {
						saveData();
						Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT)
								.show();
					} else if ("true".equals(map.get("code"))
							&& "0".equals(map.get("xgjg"))) {
						Toast.makeText(mContext, map.get("jgms"),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "修改失败请稍后再试", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				// On success, the code and send time are stored trimmed. A null result or a code
				// other than "true" only shows a failure toast.
				Yzm rtn = (Yzm) msg.obj;
				if (rtn != null && "true".equals(rtn.code)) {
					dxyzm = Util.trim(rtn.yzm);
					fssj = Util.trim(rtn.fssj);
					Toast.makeText(mContext, "验证码获取成功,请注意查看短信",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "验证码获取失败请稍后再试",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:

				break;
			}

		}
	};

	/**
	 * 缓存新修改的用户数据
	 */
	private void saveData() {
		String yhxmStr = yhxmEt.getText().toString();
		String zjhmStr = zjhmEt.getText().toString();
		String sjhmStr = sjhmEt.getText().toString();
		String emailStr = emailEt.getText().toString();
		String mailnumStr = mailnumEt.getText().toString();
		String addrStr = addrEt.getText().toString();
		// The field values are read again at the time of the reply rather than at click time. The
		// account identifier in yhsymbleEt is not written. commit writes synchronously and its
		// boolean result is ignored.
		SharedPreferences spf = mContext.getSharedPreferences("susong", 0);
		SharedPreferences.Editor editor = spf.edit();
		editor.putString("yhxm", yhxmStr);
		editor.putString("zjhm", zjhmStr);
		editor.putString("yhsjh", sjhmStr);
		editor.putString("yhdz", addrStr);
		editor.putString("email", emailStr);
		editor.putString("yzbm", mailnumStr);
		editor.putString("xinb", sexDm);
		editor.commit();
	}
}
