/*
 * Hosts a list fragment and a detail fragment in the same frame and switches between them with
 * fragment transactions. The field lastFragmentName holds the tag of the fragment in front. That
 * tag decides which fragment each switch hides or removes, and whether the back button leaves the
 * activity. The list fragment calls changeToDetail with a row's url, and the back button or
 * changeToList brings the list back. On recreation the fragments are looked up by tag, so no
 * second list is added.
 */
package com.lanbenex.susong.splc;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.util.LogcatUtil;

public class SplcActivity extends FragmentActivity{

	private ImageView back,search;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private SplcFragment_List listFragment = null;
	private SplcFragment_Detail detailFragment = null;
	/**
	 * Tag of the fragment in front: "list", "detail", or empty before the first switch.
	 */
	private String lastFragmentName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ssxz);

		fragmentManager = getSupportFragmentManager();
		// After recreation the manager already holds the fragments. A present detail is checked
		// first, so back then returns to the list.
		if (savedInstanceState != null) {
			listFragment = (SplcFragment_List) fragmentManager.findFragmentByTag("list");
			if (fragmentManager.findFragmentByTag("detail") != null) {
				lastFragmentName = "detail";
			} else if (listFragment != null) {
				lastFragmentName = "list";
			}
		}

		init();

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

		title.setText(R.string.splc);
		// The list is added only when none was restored, so recreation keeps the existing one.
		if (listFragment == null) {
			changeToList();
		}
	}

	public void changeToList(){
		fragmentTransaction = fragmentManager.beginTransaction(); 
		if(listFragment == null){
			listFragment = new SplcFragment_List();
			if(fragmentManager.findFragmentByTag(lastFragmentName) != null){
				fragmentTransaction.hide(fragmentManager.findFragmentByTag(lastFragmentName)).add(R.id.myframe, listFragment, "list");
			}else{
				LogcatUtil.d("xxx", "x1221xxx");
				fragmentTransaction.add(R.id.myframe, listFragment, "list");
			}
		}else if(lastFragmentName.equals("detail")){
			// Leaving the detail removes it and drops the reference, so the next changeToDetail
			// builds a new one.
			fragmentTransaction.remove(fragmentManager.findFragmentByTag(lastFragmentName)).show(listFragment);
			detailFragment = null;
		}else{
			// When the list is already in front, this hides and then shows the same fragment,
			// which leaves it visible.
			fragmentTransaction.hide(fragmentManager.findFragmentByTag(lastFragmentName)).show(listFragment);
		}
		lastFragmentName = "list";
		
		fragmentTransaction.commit();
	}

	/**
	 * Each call adds a new detail fragment with the url stored under "url". The list is hidden,
	 * and changeToList removes the detail again.
	 */
	public void changeToDetail(String url){
		detailFragment = new SplcFragment_Detail();
		Bundle bundle = new Bundle();
		LogcatUtil.d("url", url);
		bundle.putString("url", url);
		detailFragment.setArguments(bundle);
		
		fragmentTransaction = fragmentManager.beginTransaction(); 
		fragmentTransaction.hide(fragmentManager.findFragmentByTag(lastFragmentName)).add(R.id.myframe, detailFragment, "detail");
		lastFragmentName = "detail";
		
		fragmentTransaction.commit();
	}
}
