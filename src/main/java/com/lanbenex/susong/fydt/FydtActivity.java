/*
 * Switches between a list fragment and a detail fragment inside R.id.myframe, and records the
 * visible one in lastFragmentName using the tags list and detail. The list fragment is created
 * once and is then hidden or shown. A new detail fragment is added for each opened url and is
 * removed when returning to the list. The back button finishes the activity from the list and
 * returns to the list from the detail.
 */
package com.lanbenex.susong.fydt;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.util.LogcatUtil;

/**
 * 法院动态界面
 */
public class FydtActivity extends FragmentActivity {

	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private ImageView back;
	private ImageView search;

	private FydtFragment_List listFragment = null;
	private FydtFragment_Detail detailFragment = null;
	private String lastFragmentName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ssxz);
		fragmentManager = getSupportFragmentManager();
		// On a fresh start this is null, so listFragment stays null, lastFragmentName stays empty,
		// and init adds the list.
		if (savedInstanceState != null) {
			listFragment = (FydtFragment_List) fragmentManager.findFragmentByTag("list");
			// Detail is checked first because the list fragment still exists, hidden, while a
			// detail is open.
			if (fragmentManager.findFragmentByTag("detail") != null) {
				lastFragmentName = "detail";
			} else if (listFragment != null) {
				lastFragmentName = "list";
			}
		}
		init();
	}

	private void init() {

		TextView title = (TextView) findViewById(R.id.title);
		search = (ImageView) findViewById(R.id.search);
		search.setVisibility(View.GONE);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (lastFragmentName.equals("list")) {
					finish();
				} else
					changeToList();
			}
		});

		title.setText(R.string.fydt);
		// After recreation the list fragment was found by tag in onCreate, so no second list is
		// added.
		if (listFragment == null) {
			changeToList();
		}
	}

	public void changeToList() {
		fragmentTransaction = fragmentManager.beginTransaction();
		if (listFragment == null) {
			listFragment = new FydtFragment_List();
			// Hides the fragment under the old tag before the list is added. On a first start the
			// tag is empty and nothing is found, so the else branch only adds the list.
			if (fragmentManager.findFragmentByTag(lastFragmentName) != null) {
				fragmentTransaction.hide(
						fragmentManager.findFragmentByTag(lastFragmentName))
						.add(R.id.myframe, listFragment, "list");
			} else {
				fragmentTransaction.add(R.id.myframe, listFragment, "list");
			}
		} else if (lastFragmentName.equals("detail")) {
			// Already added, so it is only shown again; the detail fragment is removed.
			fragmentTransaction.remove(
					fragmentManager.findFragmentByTag(lastFragmentName)).show(
					listFragment);
		} else {
			fragmentTransaction.hide(
					fragmentManager.findFragmentByTag(lastFragmentName)).show(
					listFragment);
		}

		// Set before commit, which runs asynchronously, so the back button already sees list.
		lastFragmentName = "list";
		fragmentTransaction.commit();
	}

	public void changeToDetail(String url) {
		// A new detail fragment on each call; the list is hidden, and changeToList removes the
		// detail again.
		detailFragment = new FydtFragment_Detail();
		Bundle bundle = new Bundle();
		LogcatUtil.d("url", url);
		bundle.putString("url", url);
		detailFragment.setArguments(bundle);

		fragmentTransaction = fragmentManager.beginTransaction();
		// Expects lastFragmentName to name a fragment that is currently added, which is normally
		// list.
		fragmentTransaction
				.hide(fragmentManager.findFragmentByTag(lastFragmentName))
				.add(R.id.myframe, detailFragment, "detail");
		lastFragmentName = "detail";
		fragmentTransaction.commit();
	}

}
