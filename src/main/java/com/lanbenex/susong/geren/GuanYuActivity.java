/*
 * Shows an about screen with a back arrow that closes it, a fixed title, the installed package's
 * version name read from the package manager, and three text fields filled from string resources.
 * All the work happens once, in onCreate.
 */
package com.lanbenex.susong.geren;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;

public class GuanYuActivity extends Activity {  
	private ImageView back;
	private TextView title;
	private TextView version;// 当前版本
	private TextView zbdw;// 主办单位
	private TextView whdw;// 维护单位
	private TextView lxdh;// 联系电话
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_guanyu);
		
		back = (ImageView)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		title = (TextView)findViewById(R.id.title);
		title.setText(R.string.guanyu);
		
		//获取当前版本号
		version = (TextView)findViewById(R.id.dqbb);
		try {			
			// Flag 0 asks for no extra package details, because only versionName is read from the
			// returned info.
			PackageInfo pinfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(),0);
			String versionName = pinfo.versionName;
			version.setText(versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		zbdw = (TextView)findViewById(R.id.zbdw);
		zbdw.setText(R.string.zbdw);
		whdw = (TextView)findViewById(R.id.whdw);
		whdw.setText(R.string.whdw);
		lxdh = (TextView)findViewById(R.id.lxdh);
		lxdh.setText(R.string.lxdh);
	}
}
