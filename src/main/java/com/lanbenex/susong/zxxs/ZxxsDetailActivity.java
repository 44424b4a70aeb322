/*
 * Shows the details and replies of one clue, identified by the "lsh" and "xh" intent extras.
 * onCreate binds the views and calls loadData, which shows a progress dialog and fetches
 * ZxxsService.GetZxxsMx on a worker thread. handler dismisses the dialog. When "code" is "true",
 * it fills the header fields and appends one inflated row for each entry in "hfList" to the hf
 * container. Otherwise it toasts the server message, or a network error when the result is null.
 */
package com.lanbenex.susong.zxxs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.util.SharedPreferencesService;
import com.lanbenex.susong.view.CustomProgressDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZxxsDetailActivity extends Activity{
	private Context mContext;
	private SharedPreferencesService spfs;
	private ImageView back;
	private TextView title;
	private TextView xszt;
	private TextView xstgr;
	private TextView xstgrq;
	private TextView xsnr;
	private TextView ah;
	private LinearLayout hf;
	private CustomProgressDialog dialog;
	private List<Map<String,String>> fyList;
	private String lsh="";
	private String xh="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zxxs_detail);
		mContext=this;
		Intent it=this.getIntent();
		lsh=it.getStringExtra("lsh");
		xh=it.getStringExtra("xh");
		// When lsh is missing, both keys are reset to empty strings, so the service always
		// receives non-null values. xh is reset even if it was present.
		if(lsh==null){
			lsh="";
			xh="";
		}
		spfs=new SharedPreferencesService(mContext);
		title=(TextView)findViewById(R.id.title);
		xszt = (TextView)findViewById(R.id.xszt);
		xstgr=(TextView)findViewById(R.id.xstgr);
		xstgrq=(TextView)findViewById(R.id.xstgrq);
		xsnr=(TextView)findViewById(R.id.xsnr);
		ah = (TextView)findViewById(R.id.ah);
		hf=(LinearLayout)findViewById(R.id.hf);
		back=(ImageView)findViewById(R.id.back);
		title.setText("执行线索");
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dialog=new CustomProgressDialog(mContext, "数据加载...");
		loadData();
	}
	/**
	 * Each successful result appends rows to hf without clearing it, so every call adds the full
	 * reply list again.
	 */
	public void loadData(){
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String,Object> returnMap=ZxxsService.GetZxxsMx(lsh,xh);
				Message msg = new Message();  
				msg.what = 0;  
				msg.obj = returnMap;
				handler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * Created during activity construction, so handleMessage runs on the main thread where the
	 * views may be updated.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msgs) {
			if(msgs.what==0){
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				// A dismissed dialog is checked first so the spinner never outlives the request,
				// whatever the outcome.
				HashMap<String,Object>map=(HashMap<String,Object>)msgs.obj; 
				if(map==null){
					Toast.makeText(mContext, "网络连接错误", Toast.LENGTH_LONG).show();
				}else{
					String code=map.get("code").toString();
					if("true".equals(code)){
						xszt.setText(map.get("xszt").toString());
						xstgr.setText(map.get("xstgr").toString());
						xstgrq.setText(map.get("tgrq").toString());
						xsnr.setText(map.get("tgnr").toString());
						// The case number is shown with a label prefix, matching the list rows in
						// ZxxsListActivity.
						ah.setText("案号:"+map.get("ah").toString());
						
						List<Map<String,String>> hfList=(List<Map<String,String>>)map.get("hfList");
						for(final Map<String,String> map1:hfList){
							// Each row is inflated without attaching it to a parent and then added
							// to hf, so rows appear in hfList order.
							View convertView = LayoutInflater.from(ZxxsDetailActivity.this).inflate(R.layout.activity_zxxs_item, null, false); 
							TextView hfnr=(TextView)convertView.findViewById(R.id.hfnr);
							// This local xszt shadows the field, so it sets the reply row's status
							// and not the header status.
							TextView xszt=(TextView)convertView.findViewById(R.id.zt);
							TextView clrxm=(TextView)convertView.findViewById(R.id.clrxm);
							TextView clrq=(TextView)convertView.findViewById(R.id.clrq);
							hfnr.setText(map1.get("hfnr").toString());
							xszt.setText(map1.get("xszt").toString());
							clrxm.setText(map1.get("clrxm").toString());
							clrq.setText(map1.get("clrq").toString());
							
							hf.addView(convertView);
						}
						
						
					}else{
						Toast.makeText(mContext, map.get("msg").toString(), Toast.LENGTH_LONG).show();
					}
				}
			}
		};
	};
}
