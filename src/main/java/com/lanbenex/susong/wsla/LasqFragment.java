/*
 * Runs the case-filing form. It restores the user's earlier input from the private "wangshanglian"
 * preferences, fetches an SMS verification code on a background thread, and checks the form before
 * writing it back to the same preferences. createView must run before init, because init fills and
 * wires the views createView looks up. The Handler connects the two worker threads to the UI: it
 * stores the returned code, its send time and the phone number in fields that save later checks,
 * and it drives the 60-second countdown on the code button.
 */
package com.lanbenex.susong.wsla;

import com.lanbenex.susong.http.Constants;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.Yzm;
import com.lanbenex.susong.http.GrxxService;
import com.lanbenex.susong.util.PropertiesUtil;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.DropDownWindow;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 立案申请
 */
public class LasqFragment extends Fragment {

	/**
	 * Containers for the execution-basis fields; init makes them visible only when the stored case
	 * type is "51".
	 */
	private LinearLayout zxyjLayout = null;
	private LinearLayout zxyjwhLayout = null;
	private LinearLayout zxyjdwLayout = null;

	private Context mContext;
	private SharedPreferences preferences;

	private EditText name = null;
	private EditText sfzh = null;
	private EditText sjh = null;
	private EditText dsr = null;
	private EditText ay = null;
	private EditText zyzh = null;
	private LinearLayout ll_zyzh = null;
	private EditText lacxmm = null;
	private EditText qrmm = null;
	private EditText ssbdje = null;
	private EditText et_yzm = null;
	private TextView yzm_btn = null;
	private EditText email = null;
	private EditText qtlxfs = null;
	private EditText zxyj = null;
	private EditText zxyjwh = null;
	private EditText zxyjdw = null;
	private RadioGroup lasf = null;
	private RadioGroup sfsw = null;

	/**
	 * True from the moment a code request starts until the countdown reaches "0"; while it is set,
	 * further taps only show a "please wait" toast.
	 */
	private boolean isSending;

	// 短信下发时间
	private String fssj = "";
	// 短信验证码
	private String dxyzm = "";
	// 下发验证码的手机号
	private String yhsjh = "";

	// 案件类型
	private String type;

	/**
	 * The preferences are opened here, so they are ready before onActivityCreated calls init.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 为Fragment指定布局文件
		mContext = getActivity();
		preferences = mContext.getSharedPreferences("wangshanglian",
				Context.MODE_PRIVATE);
		View view = inflater.inflate(R.layout.fragment_wsla_lasq, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// createView must come first, since init dereferences every view field it assigns.
		createView();
		init();
	}

	/**
	 * Looks up every form view from the inflated layout, loads the execution-basis choices and
	 * hooks the picker to the zxyj field.
	 */
	private void createView() {
		zxyjLayout = (LinearLayout) getView()
				.findViewById(R.id.lasq_zxyj_layout);
		zxyjwhLayout = (LinearLayout) getView().findViewById(
				R.id.lasq_zxyjwh_layout);
		zxyjdwLayout = (LinearLayout) getView().findViewById(
				R.id.lasq_zxyjdw_layout);

		name = (EditText) getView().findViewById(R.id.lasq_name);
		sfzh = (EditText) getView().findViewById(R.id.lasq_sfzh);
		sjh = (EditText) getView().findViewById(R.id.lasq_sjh);
		dsr = (EditText) getView().findViewById(R.id.lasq_dsr);
		ay = (EditText) getView().findViewById(R.id.lasq_ay);
		ll_zyzh = (LinearLayout) getView().findViewById(R.id.ll_zyzh);
		zyzh = (EditText) getView().findViewById(R.id.lasq_zyzh);
		lacxmm = (EditText) getView().findViewById(R.id.lasq_lacxmm);
		qrmm = (EditText) getView().findViewById(R.id.lasq_qrmm);
		ssbdje = (EditText) getView().findViewById(R.id.lasq_ssbdje);
		et_yzm = (EditText) getView().findViewById(R.id.lasq_yzm);
		yzm_btn = (TextView) getView().findViewById(R.id.yzm_btn);
		email = (EditText) getView().findViewById(R.id.lasq_email);

		email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

		qtlxfs = (EditText) getView().findViewById(R.id.lasq_qtlxfs);
		zxyj = (EditText) getView().findViewById(R.id.lasq_zxyj);
		zxyjwh = (EditText) getView().findViewById(R.id.lasq_zxyjwh);
		zxyjdw = (EditText) getView().findViewById(R.id.lasq_zxyjdw);
		lasf = (RadioGroup) getView().findViewById(R.id.lasq_lasf);
		sfsw = (RadioGroup) getView().findViewById(R.id.lasq_sfsw);

		// Each entry in the raw zxyj resource becomes a map with "MC" (the shown name) and "CODE"
		// keys; showZxyjPopWindow reads both. pu is ready here because field initializers run
		// before any lifecycle method.
		zxyjList = pu.getProperties(mContext.getResources().openRawResource(
				R.raw.zxyj), "ITEM", new String[] { "MC",
				"CODE" });

		// The listener returns true for every event, so the field's own touch handling never runs;
		// a finger lift opens the drop-down list.
		zxyj.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					showZxyjPopWindow(zxyj);
					break;
				}
				return true;
			}
		});
	}

	public boolean checkEMailFormat(String emaileString) {
		String reg = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		java.util.regex.Pattern pattern = java.util.regex.Pattern
				.compile(reg);
		java.util.regex.Matcher matcher = pattern.matcher(emaileString);

		if (!matcher.matches()) {
			Toast.makeText(mContext, "邮箱格式不合法！", Toast.LENGTH_LONG).show();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 初始值
	 */
	private void init() {
		// Restores each field from preferences; a missing key gives an empty field.
		name.setText(preferences.getString("name", ""));
		sfzh.setText(preferences.getString("sfzh", ""));
		sjh.setText(preferences.getString("sjh", ""));

		// An empty "ay" falls back to the "sqay" value.
		if (preferences.getString("ay", "").equals("")) {
			ay.setText(preferences.getString("sqay", ""));
		} else {
			ay.setText(preferences.getString("ay", ""));
		}

		ssbdje.setText(preferences.getString("ssbdje", ""));
		email.setText(preferences.getString("email", ""));
		qtlxfs.setText(preferences.getString("qtlxfs", ""));
		zxyj.setText(preferences.getString("zxyj", ""));
		zxyjwh.setText(preferences.getString("zxyjwh", ""));
		zxyjdw.setText(preferences.getString("zxyjdw", ""));

		// These exact texts match the RadioButton labels that save writes, so a saved choice
		// checks the same button again. Any other value leaves the group as the layout set it.
		String sfswstr = preferences.getString("sfsw", "");
		if (sfswstr.equals("是")) {
			sfsw.check(R.id.lasq_sfsw_yes);
		} else if (sfswstr.equals("否")) {
			sfsw.check(R.id.lasq_sfsw_no);
		}

		String lasfstr = preferences.getString("lasf", "");
		if (lasfstr.equals("我是案件当事人")) {
			lasf.check(R.id.lasq_lasf_1);
			ll_zyzh.setVisibility(View.GONE);
		} else if (lasfstr.equals("我是律师")){
			lasf.check(R.id.lasq_lasf_2);
			ll_zyzh.setVisibility(View.VISIBLE);
		} else if (lasfstr.equals("我是法律工作者")){
			lasf.check(R.id.lasq_lasf_3);
			ll_zyzh.setVisibility(View.VISIBLE);
		}

		// "51" shows the execution-basis section; "21" and any other value leave it as laid out.
		type = preferences.getString("lasqtype", "");

		if (type.equals("21")) {

		} else if (type.equals("51")) {
			zxyjLayout.setVisibility(View.VISIBLE);
			zxyjwhLayout.setVisibility(View.VISIBLE);
			zxyjdwLayout.setVisibility(View.VISIBLE);
		}
		
		// The practice-certificate row is shown for the lawyer and legal-worker choices and hidden
		// for the party choice, as in the restore above.
		lasf.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.lasq_lasf_1) {
					ll_zyzh.setVisibility(View.GONE);
				} else if(checkedId == R.id.lasq_lasf_2) {
					ll_zyzh.setVisibility(View.VISIBLE);
				} else if(checkedId == R.id.lasq_lasf_3) {
					ll_zyzh.setVisibility(View.VISIBLE);
				}
			}
		});

		// The button only starts a request when no countdown is running and a phone number has
		// been entered.
		yzm_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSending == false) {
					final String yhsjhval = sjh.getText().toString().trim();
					if ("".equals(yhsjhval)) {
						Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT)
								.show();
					} else {
						isSending = true;
						// Posts the service result to the handler as message 2, then sends the SMS
						// text only if the result's code is "true". The number comes from the
						// result, not from the field.
						new Thread() {
							public void run() {
								Message message = new Message();
								message.what = 2;
								Yzm yzm = GrxxService.getYzm(yhsjhval);
								message.obj = yzm;
								handler.sendMessage(message);

								if (yzm != null && "true".equals(yzm.code)) {
									String content = "您本次申请的短信验证码为:" + yzm.yzm
											+ "。[该短信为系统自动生成，请勿回]";

									sendSMS(content, yzm.yhsjh, "", "11234",
											"vip", "");
								}
							};
						}.start();

						// Posts the values 60 down to 0, one per second, as message 3 (61
						// messages, about a minute). The handler clears isSending when it sees
						// "0".
						new Thread() {
							public void run() {
								for (int i = 60; i >= 0; i--) {
									Message message = new Message();
									message.what = 3;
									message.obj = String.valueOf(i);
									handler.sendMessage(message);
									try {
										sleep(1000);
									} catch (Exception e) {

									}
								}
							};
						}.start();

					}
				} else {
					Toast.makeText(mContext, "信息已发送，请稍后", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	/**
	 * 保存数据
	 */
	public boolean save() {

		// Runs the checks in order, and the first failing check shows a toast and returns false.
		// Preferences are written only after every check passes, with a single commit at the end.
		SharedPreferences.Editor editor = preferences.edit();

		// 数据合法性处理
		if (checkNull(name, "姓名不能为空！")) {
			return false;
		} else if (Util.isChinaIDCard(sfzh.getText().toString()).length() != 0) {
			Toast.makeText(getActivity(), "身份证格式错误！", Toast.LENGTH_LONG).show();
			return false;
		} else if (checkNull(sjh, "手机号不能为空！")) {
			return false;
		} else if (checkNull(ay, "案由不能为空")) {
			return false;
		} else if (checkNull(et_yzm, "验证码不能为空")) {
			return false;
		} else if ("".equals(dxyzm)) {
			Toast.makeText(getActivity(), "请发送验证码！", Toast.LENGTH_LONG).show();
			return false;
		} else {
			// 检查手机号是否变更
			if (!yhsjh.equals(sjh.getText().toString().trim())) {
				Toast.makeText(getActivity(), "手机号变更！", Toast.LENGTH_LONG).show();
				return false;
			} else {
				Date date = null;
				boolean isExpired = false;
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				try {
					// Minutes are rounded down by integer division. For example, a code sent at
					// 10:00:00 is still valid at 10:10:59 (10 minutes) and expired at 10:11:00
					// (11). If fssj cannot be parsed, isExpired stays false.
					date = sdf.parse(fssj);

					// 计算两个日期相差多少分钟
					long minutes = (new Date().getTime() - date.getTime())
							/ (1000 * 60);

					// 不在短信验证码有效时间内
					if (minutes > 10) {
						isExpired = true;
					}
				} catch (Exception e) {
					// 忽略错误
				}

				if ((!dxyzm.equals(et_yzm.getText().toString().trim()))
						|| isExpired) {
					Toast.makeText(mContext, "验证码错误或者已过期",
							Toast.LENGTH_SHORT).show();
					return false;
				} else {
					if (checkNull(lacxmm, "立案查询密码不能为空！")) {
						return false;
					} else if (checkNull(qrmm, "再次确认密码不能为空！")) {
						return false;
					} else if (checkNull(ssbdje, "诉讼标的金额不能为空！")) {
						return false;
					} else {
						// num is the number of characters from the dot to the end. For "12.345"
						// that is 6 − 2 = 4, which is over 3, so the amount is rejected. For
						// "12.34" it is 3, which passes. With no dot, indexOf gives −1, so num =
						// length + 1, which fails the first test and the amount passes.
						int num = ssbdje.length()
								- ssbdje.getText().toString()
										.indexOf(".");
		
						if (num < ssbdje.length() && num > 3) {
							Toast.makeText(mContext, "请不要输入超过两位小数的金额!",
									Toast.LENGTH_LONG).show();
							return false;
						} else {
							// 数据合法性处理
							if (!type.equals("21")) {
								// 执行依据
								if (type.equals("51")) {
									if (checkNull(zxyj, "执行依据不能为空！")) {
										return false;
									} else if (checkNull(zxyjwh, "执行依据文号不能为空！")) {
										return false;
									} else if (checkNull(zxyjdw, "执行依据单位不能为空！")) {
										return false;
									}
								}
							}

							// The password fields are compared untrimmed, but the stored password
							// is trimmed.
							if (!lacxmm.getText().toString()
									.equals(qrmm.getText().toString())) {
								Toast.makeText(mContext, "两次密码不一致，请重新输入",
										Toast.LENGTH_SHORT).show();
								qrmm.requestFocus();
								return false;
							} else {

								editor.putString("name", name.getText()
										.toString().trim());
								editor.putString("sfzh", sfzh.getText()
										.toString().trim());
								editor.putString("sjh", sjh.getText().toString()
										.trim());
								editor.putString("dsr", "");
								editor.putString("ay", ay.getText().toString()
										.trim());
								editor.putString("lacxmm", lacxmm.getText()
										.toString().trim());
								editor.putString("ssbdje", ssbdje.getText()
										.toString().trim());
								editor.putString("email", email.getText()
										.toString().trim());
								editor.putString("qtlxfs", qtlxfs.getText()
										.toString().trim());

								// Type "21" clears any earlier execution-basis values; other types
								// leave the stored values unchanged.
								if (type.equals("21")) {
									editor.putString("zxyj", "");
									editor.putString("zxyjwh", "");
									editor.putString("zxyjdw", "");
								} else if (type.equals("51")) {
									editor.putString("zxyj", zxyj.getText()
											.toString().trim());
									editor.putString("zxyjwh", zxyjwh.getText()
											.toString().trim());
									editor.putString("zxyjdw", zxyjdw.getText()
											.toString().trim());
								}

								// Stores the checked button's label text, which is the text init
								// compares against when restoring the choice.
								editor.putString(
										"lasf",
										((RadioButton) getView()
												.findViewById(lasf
														.getCheckedRadioButtonId()))
												.getText().toString().trim());

								editor.putString(
										"sfsw",
										((RadioButton) getView()
												.findViewById(sfsw
														.getCheckedRadioButtonId()))
												.getText().toString().trim());

								// commit writes synchronously before returning, so a caller that
								// gets true can read the saved values at once.
								editor.commit();

								return true;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns true when the field is empty or whitespace only. In that case it shows the given
	 * message and moves focus to the field, so callers stop on true.
	 */
	private boolean checkNull(EditText editText, String text) {

		Editable editAble = editText.getText();
		if (editAble == null) {
			Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
			editText.requestFocus();
			return true;
		} else {
			if (editAble != null && editAble.toString().trim().equals("")) {
				Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
				editText.requestFocus();
				return true;
			}
		}
		return false;
	}

	/**
	 * The adapter and window are created on first use and then reused for every later opening.
	 */
	private SimpleAdapter zxyjAdapter = null;
	private DropDownWindow zxyjDropDownWindow = null;
	private ArrayList<HashMap<String, String>> zxyjList;

	/**
	 * The list shows each entry's "MC" value; a choice writes "MC" into the field text and "CODE"
	 * into its tag.
	 */
	private void showZxyjPopWindow(final EditText text) {
		if (zxyjAdapter == null) {
			zxyjAdapter = new SimpleAdapter(mContext, zxyjList,
					R.layout.dropdown_item, new String[] { "MC" },
					new int[] { R.id.itemName });
		}

		if (zxyjDropDownWindow == null) {
			zxyjDropDownWindow = new DropDownWindow(mContext, text);
			zxyjDropDownWindow.setAdapter(zxyjAdapter);
			zxyjDropDownWindow
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							HashMap<String, String> cell = zxyjList
									.get(position);
							text.setTag(cell.get("CODE"));
							text.setText(cell.get("MC"));
							zxyjDropDownWindow.dismiss();
						}
					});
		}

		zxyjDropDownWindow.showAsDropDown(text);
	}

	/**
	 * Created on the thread that builds the fragment, so the worker threads' messages are handled
	 * there and can safely change views and the code fields.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 下发验证码返回值
			case 2:
				Yzm rtn = (Yzm) msg.obj;
				if (rtn != null && "true".equals(rtn.code)) {
					// The code, its send time and the target number are kept together; save needs
					// all three to check the entered code.
					dxyzm = Util.trim(rtn.yzm);
					fssj = Util.trim(rtn.fssj);
					yhsjh = Util.trim(rtn.yhsjh);

					Toast.makeText(mContext, "验证码获取成功,请注意查看短信",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "验证码获取失败请稍后再试",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				// The button shows the remaining seconds; at "0" it gets its label back and can be
				// used again.
				final String str = (String) msg.obj;
				yzm_btn.setText(str);
				if ("0".equals(str)) {
					isSending = false;
					yzm_btn.setText("获取短信验证码");
				}
				break;
			}
		}
	};

	/**
	 * Parses the raw resource in createView into the list of choice maps.
	 */
	private PropertiesUtil pu = new PropertiesUtil();

	// 短信发送
	public void sendSMS(String content, String mobilePhones, String priority,
			String messageFlag, String moduleName, String exNumber) {
		// Sends a GET request whose query carries the phone numbers, the GB2312-encoded text, the
		// flag and the module name. It runs on the worker thread from the code request.
		String strURL = Constants.SERVICE_IP + "/ISendSMS.jsp";
		String status = "";
		java.io.BufferedReader in;

		try {
			strURL = strURL + "?MobilePhones=" + mobilePhones + "&Content="
					+ URLEncoder.encode(content, "GB2312") + "&MessageFlag="
					+ messageFlag + "&ModuleName=" + moduleName;

			URL url = new URL(strURL);
			URLConnection conn = url.openConnection();
			conn.setDoInput(true);

			in = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));

			// The response is read line by line into status, and status is not used afterwards.
			String lines = in.readLine();
			while (lines != null) {
				status += lines;
				lines = in.readLine();
			}

			in.close();

		} catch (Exception e) {
			// A failure posts an empty message 2, so the handler finds no result and shows the
			// "failed to get the code" toast. The values stored from the earlier successful result
			// stay in place.
			handler.sendEmptyMessage(2);
		}
	}
}
