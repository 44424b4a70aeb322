/*
 * Hosts the list fragment and the detail fragments for this screen in one frame, switching with
 * fragment transactions keyed by the tags "list" and "detail". lastFragmentName names the fragment
 * in front. onSaveInstanceState saves it and onCreate reads it back, along with the fragments
 * found by tag, so a recreated activity resumes on the same fragment. The back button finishes
 * from the list and otherwise returns to it. Going back to the list only hides the detail, which
 * stays in the manager until the next changeToDetail replaces it.
 */
package com.lanbenex.susong.sslc;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.util.LogcatUtil;

public class SslcActivity extends FragmentActivity{

	private ImageView back,search;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private SslcFragment_List listFragment = null;
	private SsclFragment_Detail detailFragment = null;
	private String lastFragmentName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ssxz);

		fragmentManager = getSupportFragmentManager();
		if(savedInstanceState != null){
			listFragment = (SslcFragment_List) fragmentManager.findFragmentByTag("list");
			detailFragment = (SsclFragment_Detail) fragmentManager.findFragmentByTag("detail");
			// The key is absent when nothing was saved; an empty string replaces null so the
			// equals checks in the back handler can run.
			lastFragmentName = savedInstanceState.getString("lastFragmentName");
			if(lastFragmentName == null){
				lastFragmentName = "";
			}
		}

		init();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("lastFragmentName", lastFragmentName);
	}

	private void init(){
		TextView title = (TextView) findViewById(R.id.title);
		search = (ImageView) findViewById(R.id.search);
		search.setVisibility(View.GONE);
		
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(lastFragmentName.equals("list")){
					finish();
				}else{
					changeToList();
				}
			}
		});

		title.setText("诉讼流程");
		// A restored list is kept, and a new one is added only on first start.
		if(listFragment == null){
			changeToList();
		}
	}

	public void changeToList(){
		fragmentTransaction = fragmentManager.beginTransaction(); 
		if(listFragment == null){
			listFragment = new SslcFragment_List();
			if(fragmentManager.findFragmentByTag(lastFragmentName) != null){
				fragmentTransaction.hide(fragmentManager.findFragmentByTag(lastFragmentName)).add(R.id.myframe, listFragment, "list");
			}else{
				LogcatUtil.d("xxx", "x1221xxx");
				fragmentTransaction.add(R.id.myframe, listFragment, "list");
			}
		}else{
			// The detail is hidden, not removed, so detailFragment still refers to it.
			fragmentTransaction.hide(fragmentManager.findFragmentByTag(lastFragmentName)).show(listFragment);
		}
		lastFragmentName = "list";
		
		fragmentTransaction.commit();
	}

	/**
	 * Every call adds a fresh detail fragment carrying the url under "url". The earlier one is
	 * removed from the manager.
	 */
	public void changeToDetail(String url){
		detailFragment = new SsclFragment_Detail();
		Bundle bundle = new Bundle();
		LogcatUtil.d("url", url);
		bundle.putString("url", url);
		detailFragment.setArguments(bundle);
		
		fragmentTransaction = fragmentManager.beginTransaction(); 
		if(fragmentManager.findFragmentByTag("detail") != null){
			fragmentTransaction.remove(fragmentManager.findFragmentByTag("detail"));
		}
		// The new detail is added over the hidden front fragment, which stays in the manager.
		fragmentTransaction.hide(fragmentManager.findFragmentByTag(lastFragmentName)).add(R.id.myframe, detailFragment, "detail");
		lastFragmentName = "detail";
		
		fragmentTransaction.commit();
	}
}
