/*
 * Runs a registration form: the user asks for an SMS code, waits out a countdown, then submits
 * details that are checked locally before a background call registers them. Worker threads never
 * touch views; they post messages to handler, whose what codes drive the progress dialog (0), the
 * registration result (1), the code result (2) and the countdown text (3). Case 2 stores the
 * returned code and its send time in dxyzm and fssj. The submit handler compares these with the
 * typed code and a ten-minute window. isSending locks the code button until the countdown posts
 * "0".
 */
package com.lanbenex.susong.geren;

import com.lanbenex.susong.http.Constants;
import android.app.Activity;
import android.content.Context;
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
import com.lanbenex.susong.entity.Yzm;
import com.lanbenex.susong.http.GrxxService;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.CustomProgressDialog;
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
import java.util.Map;

public class RegistActivity extends Activity {
	private Context mContext;	
	private CustomProgressDialog progress;
	private ImageView back;
	private TextView title;
	private TextView regBtn;
	private TextView yzm_btn;
	private EditText yhsymble;//用户凭证
	private EditText yhmm;//用户密码
	private EditText yhmm_confirm;//确认密码
	private EditText yhxm;//用户姓名
	private EditText zjhm;//证件号码
	private EditText sjhm;//手机号码
	private EditText yzm;//验证码
	private TextView yhsf;
	private DropDownWindow yhDropDownWindow;
	private SimpleAdapter yhAdapter;
	/**
	 * Send time of the last code, parsed at submit with the yyyy-MM-dd HH:mm:ss pattern; it stays
	 * empty until case 2 stores a successful result.
	 */
	private String fssj = "";
	/**
	 * Code last issued by the service; the submit check refuses an empty value, so registration
	 * cannot start before a code has arrived.
	 */
	private String dxyzm  = "";
	
	/**
	 * Choices for the identity drop-down, each a one-entry map keyed "sf" so SimpleAdapter can
	 * bind it to itemName.
	 */
	private ArrayList<HashMap<String,String>> yhsfList = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_regist);
		progress = new CustomProgressDialog(mContext, "正在申请...");
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);		
		title.setText(R.string.zc);
		
		regBtn = (TextView) findViewById(R.id.regBtn);
		yzm_btn = (TextView) findViewById(R.id.yzm_btn);
		yzm_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isSending stays true from the tap until the countdown reaches 0, so repeat taps
				// in that minute only show a wait toast.
				if(!isSending){
					final String yhsjhval = sjhm.getText().toString().trim();
					if(!"".equals(yhsjhval)){
						// Set on the UI thread before either thread starts; only the countdown's
						// final message in case 3 clears it.
						isSending = true;
						new Thread(){
							public void run(){
								// The fetch result goes to case 2 whether or not it succeeded; a
								// null Yzm there produces the failure toast.
								Message message = new Message();
								message.what = 2;
								Yzm yzm = GrxxService.getYzm(yhsjhval);
								message.obj = yzm;
								handler.sendMessage(message);
								if(yzm !=null&&"true".equals(yzm.code)){
									// sendSMS does blocking network I/O, so it runs on this worker
									// thread; it uses the phone number carried back in the Yzm
									// rather than the typed one.
									sendSMS("您本次申请的短信验证码为:"+yzm.yzm+"。[该短信为系统自动生成，请勿回]",yzm.yhsjh, "", "11234", "vip", "");
								}
							}
						}.start();
						
						new Thread(){
							public void run(){
								// Counts from 60 down to 0 inclusive, posting one message per
								// second, so the button shows 61 values over about a minute; the
								// final "0" resets it.
								for(int i = 60;i >= 0;i--){
									Message message = new Message();
									message.what = 3;
									message.obj = String.valueOf(i);
									handler.sendMessage(message);
									try{
										Thread.sleep(1000);
									}catch(Exception e){
										
									}
								}						
							}
						}.start();
					} else {
						Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "信息已发送，请稍后", Toast.LENGTH_SHORT).show();
				}				
			}
		});
		
		yhsymble = (EditText) findViewById(R.id.yhsymble);
		yhmm = (EditText) findViewById(R.id.yhmm);
		yhmm_confirm = (EditText) findViewById(R.id.yhmm_confirm);
		yhxm = (EditText) findViewById(R.id.yhxm);
		zjhm = (EditText) findViewById(R.id.zjhm);
		sjhm = (EditText) findViewById(R.id.sjhm);
		yzm = (EditText) findViewById(R.id.yzm);
		yhsf = (TextView) findViewById(R.id.yhsf);
		
		//人员属性
		HashMap<String,String> shgz = new HashMap();
		shgz.put("sf", "社会公众");
		HashMap<String,String> dsr = new HashMap();
		dsr.put("sf", "当事人");
		HashMap<String,String> lsyh = new HashMap();
		lsyh.put("sf", "律师");
		HashMap<String,String> fljsyh = new HashMap();
		fljsyh.put("sf", "法律工作者");
		HashMap<String,String> jryh = new HashMap();
		jryh.put("sf", "军人");
		yhsfList.add(shgz);
		yhsfList.add(dsr);
		yhsfList.add(lsyh);
		yhsfList.add(fljsyh);
		yhsfList.add(jryh);
		yhAdapter = new SimpleAdapter(mContext,yhsfList, R.layout.dropdown_item,new String[]{"sf"}, new int[]{R.id.itemName});	
		yhsf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showYhsfPopWindow();
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		regBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String yhmStr = yhsymble.getText().toString();
				final String yhxmStr = yhxm.getText().toString();
				final String yhklStr = yhmm.getText().toString();				
				final String yhklCon = yhmm_confirm.getText().toString();
				final String zjhmStr = zjhm.getText().toString();
				final String sjhmStr = sjhm.getText().toString();
				final String yhsfStr = yhsf.getText().toString();
				// Checks run in a fixed order and only the first failing field gets a toast; the
				// ID number must also pass Util.isChinaIDCard, whose result must be an empty
				// string to pass.
				if(!"".equals(yhmStr)){
					if(!"".equals(yhxmStr)){
						if(!"".equals(zjhmStr)){
							if(Util.isChinaIDCard(zjhmStr).length()==0){
								if(!"".equals(sjhmStr)){
									if(!"".equals(yhklStr)){
										if(!"".equals(yhklCon)){
											if(yhklCon.equals(yhklStr)){
												if(!"".equals(yhsfStr)){
													// Expiry is measured in whole minutes since fssj:
													// with fssj at 10:00:00 and now at 10:11:30, diff is
													// 690000 ms, giving 11 minutes, so the code is
													// expired; exactly 10 whole minutes still passes.
													SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
													boolean isExpir = false;
													try {
														// If fssj is empty or unparseable, parse throws,
														// isExpir stays false, and only the code match
														// decides.
														Date date1 = sdf.parse(fssj);
														Date date2 = new Date();
														long diff = date2.getTime() - date1.getTime();//这样得到的差值是毫秒级别
														long min = diff / 1000 / 60; // 得到两个日期的时间差
														if(min>10){
															isExpir = true;
														}
													} catch (Exception e) {

													}
													// The typed code is trimmed before comparing; dxyzm
													// was already trimmed when case 2 stored it.
													if(!"".equals(dxyzm)&&dxyzm.equals(yzm.getText().toString().trim())&&!isExpir){
														new Thread(){
															public void run(){
																// The dialog must be shown on the UI thread, so this
																// posts case 0; case 1 dismisses it when the result
																// arrives.
																handler.sendEmptyMessage(0);
																Message msg = new Message();
																msg.obj = GrxxService.register(yhmStr,yhxmStr,zjhmStr,sjhmStr,yhklStr,yhsfStr, "", "", "", "");
																msg.what = 1;
																handler.sendMessage(msg);
															}
														}.start();
													} else {
														Toast.makeText(mContext, "验证码错误或者已过期",Toast.LENGTH_SHORT).show();
													}
												} else {
													Toast.makeText(mContext, "用戶身份不能为空",Toast.LENGTH_SHORT).show();
												}
											} else {
												Toast.makeText(mContext, "输入密码不一致请重新输入", Toast.LENGTH_SHORT).show();
											}
										}else{
											Toast.makeText(mContext, "确认密码不能为空", Toast.LENGTH_SHORT).show();
										}
									}else{
										Toast.makeText(mContext, "登录密码不能为空", Toast.LENGTH_SHORT).show();
									}
								}else{
									Toast.makeText(mContext, "手机号码不能为空", Toast.LENGTH_SHORT).show();
								}
							}else{
								Toast.makeText(mContext, "身份证号格式不对", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(mContext, "身份证号不能为空", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(mContext, "真实姓名不能为空", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(mContext, "用户名不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	public void showYhsfPopWindow() {
		// The window is built once, on the first tap, and reused; later taps only show it again.
		if (yhDropDownWindow == null) {
			yhDropDownWindow = new DropDownWindow(mContext, yhsf);
			yhDropDownWindow.setAdapter(yhAdapter);
			yhDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Map<String, String> map = yhsfList.get(position);
					// The chosen index is kept as the view tag, while the submit handler reads
					// only the displayed text.
					yhsf.setTag(position);
					yhsf.setText(map.get("sf"));
					yhDropDownWindow.dismiss();
				}
			});
		}
		yhDropDownWindow.showAsDropDown(yhsf);
	}
	
	// 0: 显示进度框, 1: 注册结果, 2: 验证码获取结果, 3: 倒计时
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {		
			switch (msg.what) {	
			case 0:
				if (!progress.isShowing()) {
					progress.show();
				}
				break;
			case 1:	
				if (progress.isShowing()) {
					progress.dismiss();
				}
				// Only two code/zcjg pairs are handled: true/1 closes the screen, and false/0
				// shows the server's jgms text; any other pair shows nothing and leaves the form
				// open.
				HashMap<String,String> rtn = (HashMap)msg.obj;
				if(rtn!=null){
					if("true".equals(rtn.get("code"))&&"1".equals(rtn.get("zcjg"))){
						Toast.makeText(mContext, "注册成功",Toast.LENGTH_SHORT).show();
						finish();
					} else if("false".equals(rtn.get("code"))&&"0".equals(rtn.get("zcjg"))){
						Toast.makeText(mContext, rtn.get("jgms"),Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "注册失败请稍后再试",Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				Yzm rtnz = (Yzm)msg.obj;
				if(rtnz!=null&&"true".equals(rtnz.code)){
					// Both values pass through Util.trim before storing, because the submit
					// handler compares dxyzm directly and parses fssj as a date.
					dxyzm = Util.trim(rtnz.yzm);
					fssj = Util.trim(rtnz.fssj);
					Toast.makeText(mContext, "验证码获取成功,请注意查看短信",Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "验证码获取失败请稍后再试",Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				String timeval = (String)msg.obj;
				yzm_btn.setText(timeval);
				// The "0" message is the last one the countdown thread sends, so it unlocks the
				// button and restores its label.
				if("0".equals(timeval)){
					isSending = false;
					yzm_btn.setText("获取短信验证码");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Read and written only by the click listener and handler case 3, both of which run on the UI
	 * thread.
	 */
	private boolean isSending;

	/**
	 * Sends the text by a GET to ISendSMS.jsp on Constants.SERVICE_IP; only content is
	 * GB2312-encoded, the other values go in as given, and priority and exNumber are not put in
	 * the URL.
	 */
	public void sendSMS(String content, String mobilePhones, String priority, String messageFlag, String moduleName, String exNumber) {
		String strURL = Constants.SERVICE_IP + "/ISendSMS.jsp";
		try {
			strURL = strURL + "?MobilePhones=" + mobilePhones + "&Content="+ URLEncoder.encode(content, "GB2312") + "&MessageFlag=" + messageFlag + "&ModuleName=" + moduleName;
			URL objURL = new URL(strURL);
			URLConnection objConn = objURL.openConnection();
			objConn.setDoInput(true);
			// getInputStream performs the request and the loop drains the reply; the finally block
			// closes the reader even if reading throws.
			BufferedReader br = new BufferedReader(new InputStreamReader(objConn.getInputStream()));
			try {
				String line = "";
				String response = "";
				for (line = br.readLine(); line != null; line = br.readLine()) {
					response = response + line;
				}
			} finally {
				br.close();
			}
		} catch (Exception localException) {
			// Any failure posts case 2 with no object, which shows the failed-fetch toast; a code
			// already stored by the earlier case 2 stays in dxyzm.
			handler.sendEmptyMessage(2);
		}
	}
}
