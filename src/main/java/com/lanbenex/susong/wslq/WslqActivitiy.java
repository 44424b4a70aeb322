/*
 * Hosts the document list screen: it reuses a shared layout, sets its title, hides the search icon
 * and places a WenShuListFragment in R.id.myframe. The back icon closes the activity while the
 * list is the fragment last shown.
 */
package com.lanbenex.susong.wslq;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;

public class WslqActivitiy extends FragmentActivity{

	private FragmentManager fragmentManager;
	private WenShuListFragment listFragment;
	private FragmentTransaction fragmentTransaction;
	/**
	 * Name of the fragment last placed in the frame; only "list" is ever assigned.
	 */
	private String lastFragment;
	private ImageView  back;
	
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_cailiao);
		fragmentManager = getSupportFragmentManager();
		create();
		setClick();
		changeToCailiaoListFragment();
	}
	
	private void create(){
		TextView title=(TextView) findViewById(R.id.title);
		title.setText(R.string.wslq);
		ImageView search=(ImageView) findViewById(R.id.search);
		search.setVisibility(View.GONE);
		back=(ImageView) findViewById(R.id.back);
	}
	
	private void setClick(){
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// onCreate sets lastFragment before any click can arrive, so it is not null here.
				if (lastFragment.equals("list")) {
					finish();
				}else {
					changeToCailiaoListFragment();
				}
				
			}
		});
	}
	
	
	public void changeToCailiaoListFragment () {
		// The same instance is reused, so its data list carries over when it is put back.
		if (listFragment == null) {
			listFragment = new WenShuListFragment();
		}
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.myframe, listFragment);
		fragmentTransaction.commit();
		lastFragment = "list";
	}
}
