/*
 * Shows a username/password login dialog guarded by a slider puzzle. Moving the SeekBar slides the
 * piece in MyHuaDongView, and releasing it stores the alignment check in isYz. Login is allowed
 * only when both fields are non-empty and isYz is true. GrxxService.login then runs on a
 * background thread, and the handler receives the User. On success, saveData writes the profile to
 * the "susong" preferences and rebuilds the stored case list through DBManager. The register link
 * closes the dialog and opens RegistActivity.
 */
package com.lanbenex.susong.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.User;
import com.lanbenex.susong.geren.RegistActivity;
import com.lanbenex.susong.http.GrxxService;
import com.lanbenex.susong.util.DBManager;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginDialog extends Dialog {
	private EditText nameEt;
	private EditText pwdEt;
	private TextView login;
	private TextView regist;

	private Context mContext;
	private DBManager dbManager;
	private CustomProgressDialog dialog;

	// 验证码
	private MyHuaDongView yzm;
	private SeekBar seekBar;
	/**
	 * Keeps the result of the last slider release; moving the slider again changes it only when
	 * the thumb is released.
	 */
	private boolean isYz;// 是否通过验证

	public LoginDialog(Context context) {
		super(context, R.style.LoginDialog);
		this.mContext = context;
		dialog = new CustomProgressDialog(mContext, "验证账号...");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_login);
		nameEt = (EditText) findViewById(R.id.name);
		pwdEt = (EditText) findViewById(R.id.pwd);
		login = (TextView) findViewById(R.id.login);
		regist = (TextView) findViewById(R.id.regist);
		yzm = (MyHuaDongView) findViewById(R.id.yzm_hd);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The check uses the piece position set by the last onProgressChanged.
				isYz = yzm.isYzSuss();
				if (isYz)
					Toast.makeText(mContext, "验证成功", Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(mContext, "验证失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean arg2) {
				// The view turns this progress value into a pixel offset (see MyHuaDongView.setX).
				yzm.setX(progress);
			}
		});
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final String name = nameEt.getText().toString();
				final String pwd = pwdEt.getText().toString();
				if ("".equals(name)) {
					Toast.makeText(mContext, "用户名不能为空", Toast.LENGTH_SHORT)
							.show();
				} else if ("".equals(pwd)) {
					Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT)
							.show();
				} else if (!isYz) {
					Toast.makeText(mContext, "请滑动滑动条,完成图片验证",
							Toast.LENGTH_SHORT).show();
				} else {
					dialog.show();
					new Thread(new Runnable() {
						@Override
						public void run() {
							Message message = new Message();
							message.what = 1;
							message.obj = GrxxService.login(name, pwd);
							handler.sendMessage(message);
						}
					}).start();

				}
			}
		});
		regist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, RegistActivity.class);
				// The dialog is dismissed before the new activity starts, using the context kept
				// from the constructor.
				dismiss();
				mContext.startActivity(intent);
			}
		});
	}
	/**
	 * Bound to the Looper of the thread that builds the dialog, so the result is handled there and
	 * can update the UI.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dialog.dismiss();
			switch (msg.what) {
			case 1:
				User data = (User) msg.obj;
				if (data != null) {
					// Both conditions must hold; otherwise the toast shows jgsm, or an empty
					// string when it is null.
					if ("true".equals(data.code) && "1".equals(data.yzjg)) {
						Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT)
								.show();
						// saveData reads the password from pwdEt again, so it stores whatever the
						// field holds when the response arrives.
						saveData(data);
						dismiss();
					} else {
						Toast.makeText(mContext,
								data.jgsm == null ? "" : data.jgsm,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "登录失败,请稍后重试",
							Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}

		}
	};

	private void saveData(User data) {
		SharedPreferences spf = mContext.getSharedPreferences("susong",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putString("xyyhdm", data.yhm);
		editor.putString("yhkl", pwdEt.getText().toString());
		editor.putString("yhxm", data.yhxm);
		editor.putString("zjhm", data.zjhm);
		editor.putString("yhsjh", data.yhsjh);
		editor.putString("yhdz", data.yhdz);
		editor.putString("email", data.email);
		editor.putString("yzbm", data.yzbm);
		editor.putString("xinb", data.xinb);
		editor.putBoolean("isLogin", true);
		// commit writes synchronously before the database work starts.
		editor.commit();
		ArrayList<HashMap<String, Object>> tempList = new ArrayList<HashMap<String, Object>>();
		dbManager = new DBManager(mContext);
		dbManager.deleteYyajAll();
		// The query runs after deleteYyajAll, so alllsh reflects whatever rows that call leaves.
		String alllsh = dbManager.queryYyajLshAll();
		for (User.AnJian aj : data.AjList) {
			// The test is a substring match on one joined string, so a serial that appears inside
			// any stored serial is skipped too; with "12345" stored, "234" is not added.
			if (!alllsh.contains(aj.lsh)) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ajlsh", aj.lsh);
				map.put("ajh", aj.ah);
				map.put("cxmm", aj.cxmm);
				map.put("sqrxh", aj.sqrxh);
				map.put("flag", aj.flag);
				// Each newly added case starts as not verified ("false").
				map.put("isyz", "false");
				tempList.add(map);
			}
		}
		dbManager.addYyaj(tempList);
		dbManager.closeDB();
	}
}
