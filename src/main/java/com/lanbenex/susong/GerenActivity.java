/*
 * Builds a menu screen whose six rows and back arrow all share one click handler, which picks an
 * action from the tapped view's id: five rows each open another screen by explicit intent, the
 * back arrow closes this screen, and the exit row shows a dialog.
 */
package com.lanbenex.susong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbenex.susong.geren.GuanYuActivity;
import com.lanbenex.susong.geren.XgmmActivity;
import com.lanbenex.susong.geren.XzglActivity;
import com.lanbenex.susong.geren.YhxxActivity;
import com.lanbenex.susong.geren.YjfkActivity;
import com.lanbenex.susong.view.ExitDialog;

public class GerenActivity extends Activity implements View.OnClickListener{
	private ImageView back;
	private TextView title;
	private LinearLayout yhxx,xgmm,xzgl,yjfk,about,exit;
	private Context mContext;
	/**
	 * Created lazily on the first exit tap and reused afterwards, so repeated taps show the same
	 * dialog instead of building a new one each time.
	 */
	private ExitDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_geren);
		// Holds this activity itself; it is the context for every intent and for the dialog.
		mContext = this;
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.grzx);
		yhxx = (LinearLayout) findViewById(R.id.yhxx);
		xgmm = (LinearLayout) findViewById(R.id.xgmm);
		xzgl = (LinearLayout) findViewById(R.id.xzgl);
		yjfk = (LinearLayout) findViewById(R.id.yjfk);
		about = (LinearLayout) findViewById(R.id.about);
		exit = (LinearLayout) findViewById(R.id.exit);
		// Each view registered here needs a matching case in onClick, or its taps do nothing.
		back.setOnClickListener(this);
		yhxx.setOnClickListener(this);
		xgmm.setOnClickListener(this);
		xzgl.setOnClickListener(this);
		yjfk.setOnClickListener(this);
		about.setOnClickListener(this);
		exit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids with no case fall through silently.
		switch (v.getId()) {
		case R.id.exit:
			if (dialog== null) {
              dialog = new ExitDialog(mContext);
			}
			dialog.show();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.yhxx:
			Intent intentYhxx = new Intent(mContext,YhxxActivity.class);
			startActivity(intentYhxx);
			break;
		case R.id.xgmm:
			Intent intentXgmm = new Intent(mContext,XgmmActivity.class);
			startActivity(intentXgmm);
			break;
		case R.id.xzgl:
			Intent intentXzgl = new Intent(mContext,XzglActivity.class);
			startActivity(intentXzgl);
			break;
		case R.id.yjfk:
			Intent intentYjfk = new Intent(mContext,YjfkActivity.class);
			startActivity(intentYjfk);
			break;
		case R.id.about:
			Intent intentGy = new Intent(mContext,GuanYuActivity.class);
			startActivity(intentGy);
			break;
		}
		
	}
}
