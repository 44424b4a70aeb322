/*
 * Hosts either a case list or a case detail fragment inside R.id.myframe, choosing the first
 * screen from the intent's "type" extra. For "login" the detail gets a ready-made map from a
 * Parcelable Sitem. For "yz" the detail gets a case id and a court string to fetch itself. Any
 * other value, or no extras at all, shows the list. lastFragmentName records the tag of the last
 * fragment shown. The switch methods use it to hide the current fragment, and the back button uses
 * it to decide between finishing the activity and returning to the list.
 */
package com.lanbenex.susong.ajcx;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.Sitem;
import com.lanbenex.susong.util.LogcatUtil;

import java.util.HashMap;

public class AjcxActivity extends FragmentActivity {
	private ImageView back;
	private ImageView search;

	private AjcxFragment_List listFragment;
	private AjcxFragment_Detail detailFragment;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	/**
	 * Starts empty until the first switch. It is then set to "list", "detail_yz" or
	 * "detail_login".
	 */
	private String lastFragmentName;

	public AjcxActivity() {
		listFragment = null;
		detailFragment = null;
		lastFragmentName = "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ssxz);
		fragmentManager = getSupportFragmentManager();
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
				// From "list" back finishes the activity. From "detail_login" it returns to the
				// list. Anything else, including "detail_yz", finishes.
				if (lastFragmentName.equals("list")) {
					finish();
				} else {
					// a detail opened after login goes back to the list
					if (lastFragmentName.equals("detail_login")) {
						changeToList();
					} else {
						finish();
					}
				}
			}
		});
		title.setText(R.string.ajcx);
		Intent intent = getIntent();
		if (intent != null) {
			Bundle b = getIntent().getExtras();
			if (b != null) {
				String from = b.getString("type");
				LogcatUtil.d("type", from);
				// The "data" extra must hold an Sitem, whose map is passed straight to the detail
				// without a network fetch.
				if (from != null && "login".equals(from)) {
					Sitem sitem = (Sitem) b.getParcelable("data");
					changeToDetailByLogin(sitem.getData());
				} else if ("yz".equals(from)) {
					String ajlsh = b.getString("ajlsh");
					// The "ajlsh" extra becomes the detail's ajid. The fixed string "320600" is
					// passed as its court argument.
					changeToDetail(ajlsh, "320600");

				} else {
					changeToList();
				}

			} else
				changeToList();
		} else
			changeToList();
	}

	public void changeToList() {
		fragmentTransaction = fragmentManager.beginTransaction();
		// The list fragment is created only once. The first time it is added and any fragment
		// tagged lastFragmentName is hidden. On later calls the existing instance is simply shown
		// again.
		if (listFragment == null) {
			listFragment = new AjcxFragment_List();

			if (fragmentManager.findFragmentByTag(lastFragmentName) != null) {
				fragmentTransaction
						.hide(fragmentManager.findFragmentByTag(lastFragmentName))
						.add(R.id.myframe, listFragment, "list");
			} else {
				fragmentTransaction.add(R.id.myframe, listFragment, "list");
			}
		} else {
			// Hides the fragment tagged lastFragmentName before showing the kept list instance.
			fragmentTransaction
					.hide(fragmentManager.findFragmentByTag(lastFragmentName))
					.show(listFragment);
		}
		lastFragmentName = "list";
		fragmentTransaction.commit();
	}

	public void changeToDetail(String ajid, String court) {
		// Each call builds a new detail fragment. Passing arguments makes that fragment load its
		// data over the network in init.
		detailFragment = new AjcxFragment_Detail();
		Bundle bundle = new Bundle();
		bundle.putString("ajid", ajid);
		bundle.putString("court", court);
		detailFragment.setArguments(bundle);
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(R.id.myframe, detailFragment, "detail");
		lastFragmentName = "detail_yz";

		fragmentTransaction.commit();
	}

	public void changeToDetailByLogin(HashMap<String, Object> data) {
		detailFragment = new AjcxFragment_Detail();
		// Data is handed over through setData rather than arguments, so the fragment's
		// getArguments() is null and it renders this map directly.
		detailFragment.setData(data);
		fragmentTransaction = fragmentManager.beginTransaction();
		if (fragmentManager.findFragmentByTag(lastFragmentName) != null) {
			fragmentTransaction.hide(fragmentManager.findFragmentByTag(lastFragmentName));
		}
		fragmentTransaction.add(R.id.myframe, detailFragment, "detail_login");
		// This tag is what makes the back button return to the list instead of finishing.
		lastFragmentName = "detail_login";

		fragmentTransaction.commit();
	}

}
