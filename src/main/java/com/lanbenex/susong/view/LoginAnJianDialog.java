/*
 * Shows a login dialog that takes a case number and password, runs
 * AjcxService.getAnJianDetailByLogin on a background thread, and sends the result to the handler
 * as a message with what 1. The handler always dismisses the progress dialog first. On code "1" it
 * takes one of two paths chosen by isWdaj. One path rebuilds AjConfig.dataList and AjConfig.lsh
 * from the returned categories, marks the case login in preferences and finishes a WdajActivity
 * host. The other passes the whole map to the AjcxActivity host.
 */
package com.lanbenex.susong.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.ajcx.AjcxActivity;
import com.lanbenex.susong.data.AjConfig;
import com.lanbenex.susong.entity.Category;
import com.lanbenex.susong.http.AjcxService;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.util.SharedPreferencesService;
import com.lanbenex.susong.wdaj.WdajActivity;

import java.util.HashMap;
import java.util.List;

public class LoginAnJianDialog extends Dialog {
	private EditText nameEt;
	private TextView tv_ajh;
	private EditText pwdEt;
	private TextView login;
	private Context mContext;
	private SharedPreferencesService spfs;
	private DBManager dbManager;
	private CustomProgressDialog dialog;
	private String lsh;

	/**
	 * When isWdaj stays false, the success path casts this context to AjcxActivity, so any other
	 * host context throws ClassCastException there.
	 */
	public LoginAnJianDialog(Context context, String lsh) {
		super(context, R.style.LoginDialog);
		this.mContext = context;
		this.lsh = lsh;
		this.spfs = new SharedPreferencesService(mContext);
		dialog = new CustomProgressDialog(mContext, "验证账号...");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_login_anjian);
		nameEt = (EditText) findViewById(R.id.ajh);
		tv_ajh = (TextView) findViewById(R.id.tv_ajh);
		// The preset serial is also written into nameEt because onClick reads the case number only
		// from nameEt; the field is hidden and the text view shows the value read-only.
		if (!TextUtils.isEmpty(lsh)) {
			nameEt.setText(lsh);
			nameEt.setVisibility(View.GONE);
			tv_ajh.setText(lsh);
			tv_ajh.setVisibility(View.VISIBLE);
		}
		pwdEt = (EditText) findViewById(R.id.pwd);
		login = (TextView) findViewById(R.id.login);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final String name = nameEt.getText().toString();
				final String pwd = pwdEt.getText().toString();
				// Only an exactly empty string is rejected, so input made only of spaces is still
				// sent.
				if ("".equals(name)) {
					Toast.makeText(mContext, "案件号不能为空", Toast.LENGTH_SHORT)
							.show();
				} else if ("".equals(pwd)) {
					Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT)
							.show();
				} else {
					dialog.show();
					// The request runs off the main thread; its result, null included, reaches the
					// handler as msg.obj.
					new Thread(new Runnable() {
						@Override
						public void run() {
							Message message = new Message();
							message.what = 1;
							message.obj = AjcxService.getAnJianDetailByLogin(
									name, pwd);
							handler.sendMessage(message);
						}
					}).start();

				}
			}
		});
	}

	/**
	 * Read only when the response arrives, so calling setIsWdaj any time before then decides which
	 * success path runs.
	 */
	private boolean isWdaj = false;

	/**
	 * 设置是否是我的案件
	 * 
	 * @param isWdaj
	 */
	public void setIsWdaj(boolean isWdaj) {
		this.isWdaj = isWdaj;
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the dialog, so
	 * handleMessage can touch views and toasts there.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			dialog.dismiss();
			switch (msg.what) {
			case 1:
				HashMap<String, Object> data = (HashMap<String, Object>) msg.obj;
				if (data != null) {
					// Success is the string "1"; for any other code the toast shows the map's
					// "msg" value, or an empty string when that is missing.
					if ("1".equals(data.get("code"))) {
						Toast.makeText(mContext, "验证成功", Toast.LENGTH_SHORT)
								.show();
						dismiss();
						if (isWdaj) {
							LogcatUtil.d("gzh", "1");
							// Cleared before the loop, so the list holds only the entries from
							// this response.
							AjConfig.dataList.clear();
							List<Category> list = (List<Category>) data
									.get("list");
							StringBuilder sb = new StringBuilder();
							// Only categories titled 案件信息 count. Each such category adds at most
							// one map, and a later item with the same key overwrites an earlier
							// one. Every 流水号 item is appended to sb, however, so categories with
							// serials A and B give "A,B,".
							for (Category category : list) {
								if (category.title.equals("案件信息")) {
									HashMap<String, String> map = new HashMap<String, String>();
									for (List<Category.Item> inList : category.content) {
										for (Category.Item item : inList) {
											if ("流水号".equals(item.key)) {
												sb.append(item.value);
												sb.append(",");
												map.put("ajlsh", item.value);
											}
											if ("案号".equals(item.key)) {
												map.put("ajh", item.value);
											}
											if ("申请人序号".equals(item.key)) {
												map.put("sqrxh", item.value);
											}
											if ("申请人姓名".equals(item.key)) {
												map.put("sqrxm", item.value);
											}
										}
									}

									// A map is kept only when both the serial and the case number
									// are non-empty; its serial has already gone into sb even if
									// the map is dropped.
									if (map.get("ajlsh") != null
											&& !map.get("ajlsh").isEmpty()
											&& map.get("ajh") != null
											&& !map.get("ajh").isEmpty()) {
										AjConfig.dataList.add(map);
									}
								}
							}
							// Trims the trailing comma ("A,B," becomes "A,B"); when no serial was
							// found, AjConfig.lsh keeps its earlier value.
							if (sb.length() != 0) {
								sb.deleteCharAt(sb.length() - 1);
								AjConfig.lsh = sb.toString();
								LogcatUtil.d("gzh", "AjConfig.lsh = "
										+ AjConfig.lsh);
							}
							spfs.setAJLogin(true);
							if (mContext instanceof WdajActivity) {
								((WdajActivity) mContext).finish();
							}
						} else {
							((AjcxActivity) mContext)
									.changeToDetailByLogin(data);
						}
					} else {
						Toast.makeText(mContext,
								data.get("msg") == null ? "" : data.get("msg")
										.toString(), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "验证失败,请稍后重试",
							Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}

		}
	};
}
