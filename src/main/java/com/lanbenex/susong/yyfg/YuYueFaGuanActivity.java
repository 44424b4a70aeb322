/*
 * Hosts three screens in the myframe container and swaps them with replace transactions, each on a
 * new fragment instance. The list screen is shown first, and the radio group switches between the
 * list and application screens. The list fragment calls changeToDetailFragment with a row's lsh
 * and xh, which hides the radio group and back button. The detail fragment's back button calls
 * changeToListFragment and then setVisibility to bring them back.
 */
package com.lanbenex.susong.yyfg;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanbenex.susong.R;

public class YuYueFaGuanActivity extends FragmentActivity {

	private RadioGroup type;
	/**
	 * Reassigned by every screen switch; each switch begins and commits its own transaction.
	 */
	private FragmentTransaction fragmentTransaction;
	private FragmentManager fragmentManager;
	private ImageView back; //返回按钮
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuyuefaguan);
		fragmentManager = getSupportFragmentManager();
		YyfgListFragment tempFragment = new YyfgListFragment();
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.myframe, tempFragment);
		fragmentTransaction.commit();
		
		create();
		setClick();
		// Polls until the window has focus
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (!hasWindowFocus()) {
					try {
						Thread.currentThread().sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		}).start();

	}

	private void create() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.yyfg);
		ImageView search = (ImageView) findViewById(R.id.search);
		search.setVisibility(View.GONE);
		type = (RadioGroup) findViewById(R.id.type);
		back = (ImageView) findViewById(R.id.back);
	}

	private void setClick() {
		type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton rb = (RadioButton) findViewById(checkedId);
				String text = rb.getText().toString();
				// The screen is picked by the button's displayed text, so changing those labels
				// stops the switch; any other text does nothing.
				if (text.equals("约见法官历史")) {
					changeToListFragment();
				} else if (text.equals("约见法官申请")) {
					changeToSqFragment();
				}
			}
		});
			back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
	}
	
	/**
	 * Passes lsh and xh to the detail fragment as string arguments, which it reads back with an
	 * empty-string default.
	 */
	public void changeToDetailFragment(String lsh,String xh){
		type.setVisibility(View.GONE);  //进入详情界面后要把radioGroup隐藏
		back.setVisibility(View.GONE);
		YyfgDetailFragment detailFragment = new YyfgDetailFragment();
		Bundle b = new Bundle();
		b.putString("lsh", lsh);
		b.putString("xh", xh);
		detailFragment.setArguments(b);
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.myframe, detailFragment);
		fragmentTransaction.commit();
	}
	
	public void changeToListFragment(){
		RadioButton ajxx = (RadioButton) findViewById(R.id.ajxx);
		// If ajxx was not already checked, checking it notifies the group listener above, which
		// may start another switch depending on that button's text.
		ajxx.setChecked(true);
		YyfgListFragment yyfglFragment = new YyfgListFragment();
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.myframe, yyfglFragment);
		fragmentTransaction.commit();
	}
	
	public void changeToSqFragment(){
		YyfgSqFragment sqFragment = new YyfgSqFragment();
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.myframe, sqFragment);
		fragmentTransaction.commit();
	}
	
	/**
	 * Undoes the hiding done in changeToDetailFragment; takes no arguments and always makes both
	 * controls visible.
	 */
	public void setVisibility(){
		type.setVisibility(View.VISIBLE);
		back.setVisibility(View.VISIBLE);
	}
}
