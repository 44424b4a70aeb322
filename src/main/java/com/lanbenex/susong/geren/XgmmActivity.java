/*
 * Changes the logged-in user's password. The form checks the old password against the copy in
 * SharedPreferencesService and asks for the new one twice. A background thread then calls
 * GrxxService.modifyUser with the stored user code and posts the reply to handler. On success the
 * handler saves the new password locally, so later old-password checks compare against it. An
 * empty stored password is treated as not logged in.
 */
package com.lanbenex.susong.geren;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.http.GrxxService;
import com.lanbenex.susong.util.SharedPreferencesService;

import java.util.HashMap;

public class XgmmActivity extends Activity {
	
	private Context mContext;
	private ImageView back;
	private TextView title;
	private EditText jmm;
	private EditText xmm;
	private EditText qrmm;
	private TextView submit;
	private SharedPreferencesService spfs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		mContext = this;
		spfs = new SharedPreferencesService(mContext);
		setContentView(R.layout.activity_xgmm);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.title);		
		title.setText(R.string.xgmm);
		jmm = (EditText) findViewById(R.id.ysmm);
		xmm = (EditText) findViewById(R.id.xmm);
		qrmm = (EditText) findViewById(R.id.qrmm);
		submit = (TextView) findViewById(R.id.regBtn);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String jmmStr = jmm.getText().toString();
				final String xmmStr = xmm.getText().toString();
				final String qrmmStr = qrmm.getText().toString();
				if(!"".equals(jmmStr)){
					// The stored copy is the only check of the old password; an empty value stops
					// here with a login prompt.
					String yhkl = spfs.getYhkl();
					if(!"".equals(yhkl)){							
						if(yhkl.equals(jmmStr)){
							if(!"".equals(xmmStr)){
								if(!"".equals(qrmmStr)){
									if(xmmStr.equals(qrmmStr)){
										new Thread(){
											public void run(){
												Message msg = new Message();									
												// Only the stored getXyyhdm value and the new
												// password are sent; every other argument is an
												// empty string.
												msg.obj = GrxxService.modifyUser(spfs.getXyyhdm(),"", "","",xmmStr, "", "", "", "");
												msg.what = 1;
												handler.sendMessage(msg);
											}
										}.start();
									} else {
										Toast.makeText(mContext, "确认密码与新密码不一致,请确认后再次输入", Toast.LENGTH_SHORT).show();
									}
								}else{
									Toast.makeText(mContext, "确认密码不能为空", Toast.LENGTH_SHORT).show();
								}
							}else{
								Toast.makeText(mContext, "新密码不能为空", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(mContext, "旧密码输入不正确,请重新确认后输入", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(mContext, "请先登录后再修改密码", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(mContext, "旧密码不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {		
			switch (msg.what) {	
			case 1:	
				// Reply values are read by key: code and xgjg decide the outcome, and jgms carries
				// the server's message.
				HashMap<String,String> rtn = (HashMap)msg.obj;
				if(rtn!=null){
					if("true".equals(rtn.get("code"))&&"1".equals(rtn.get("xgjg"))){
						// The new password is read from the field when the reply arrives and
						// becomes the copy the next old-password check uses.
						spfs.setYhkl(xmm.getText().toString());
						Toast.makeText(mContext, "修改成功",Toast.LENGTH_SHORT).show();
					} else if("true".equals(rtn.get("code"))&&"0".equals(rtn.get("xgjg"))){
						Toast.makeText(mContext, rtn.get("jgms"),Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "修改失败请稍后再试",Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
}
