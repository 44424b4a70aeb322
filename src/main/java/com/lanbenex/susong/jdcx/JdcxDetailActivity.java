/*
 * Shows one case record that a list screen passes in as an ordered string list under the "data"
 * extra. Both list screens fill that list with ten fields in one fixed order, and the indices
 * below read it back in that order. A caller must supply all ten entries, or a lookup here fails.
 */
package com.lanbenex.susong.jdcx;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;

import java.util.ArrayList;

public class JdcxDetailActivity extends Activity{
	private TextView tv_title,tv_lsh,tv_scfy,tv_ajlx,tv_ay,tv_dsr,tv_sqr,tv_sqrq,tv_scr,tv_scrq,tv_scjl;
	private ImageView back;
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jdcx_detail);
		tv_title = (TextView) this.findViewById(R.id.title);
		tv_lsh = (TextView) findViewById(R.id.lsh);
		tv_scfy = (TextView) findViewById(R.id.scfy);
		tv_ajlx = (TextView) findViewById(R.id.ajlx);
		tv_ay = (TextView) findViewById(R.id.ay);
		tv_dsr = (TextView) findViewById(R.id.dsr);
		tv_sqr = (TextView) findViewById(R.id.sqr);
		tv_sqrq = (TextView) findViewById(R.id.sqrq);
		tv_scr = (TextView) findViewById(R.id.scr);
		tv_scrq = (TextView) findViewById(R.id.scrq);
		tv_scjl = (TextView) findViewById(R.id.scjl);
		back = (ImageView) findViewById(R.id.back);
		//返回监听
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tv_title.setText("进度查询");
		// The order must match the list builders: lsh, ajlx, ay, dsr, sqr, sqrq, scr, scrq, scjl,
		// fydm.
		ArrayList<String> data = getIntent().getStringArrayListExtra("data");
		tv_lsh.setText(data.get(0));
		tv_ajlx.setText(data.get(1));
		tv_ay.setText(data.get(2));
		tv_dsr.setText(data.get(3));
		tv_sqr.setText(data.get(4));
		tv_sqrq.setText(data.get(5));
		tv_scr.setText(data.get(6));
		tv_scrq.setText(data.get(7));
		tv_scjl.setText(data.get(8));
		// The tenth entry, the "fydm" value, goes to tv_scfy, the same pairing the list rows use.
		tv_scfy.setText(data.get(9));
	}

}
