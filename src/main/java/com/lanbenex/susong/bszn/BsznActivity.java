/*
 * Hosts the bszn screens: a list fragment that is created once and then hidden or shown, and a
 * detail fragment that is created anew for each opened URL and removed on the way back. Every
 * switch goes through changeToList or changeToDetail. Each of these hides or removes the fragment
 * filed under the tag in lastFragmentName, adds or shows the other one, and updates that tag
 * before committing. After the activity is recreated, onCreate rebuilds the tag from the fragments
 * the manager still holds, so the back button and later switches find the right one.
 */
package com.lanbenex.susong.bszn;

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
 * Shows a list fragment and a detail fragment in R.id.myframe by hiding or removing one and adding or showing
 * the other. lastFragmentName holds the tag of the visible one.
 */
public class BsznActivity extends FragmentActivity {
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private BsznFragment_List listFragment = null;
	private BsznFragment_Detail detailFragment = null;
	private String lastFragmentName = "";
	private ImageView back;
	private ImageView search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ssxz);
		fragmentManager = getSupportFragmentManager();
		// On a fresh start nothing is restored and init creates the list. After recreation the
		// manager already holds the fragments, so only the list reference and the tag are
		// recovered, and the detail tag wins when both fragments exist.
		if (savedInstanceState != null) {
			listFragment = (BsznFragment_List) fragmentManager.findFragmentByTag("list");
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
				// Back on the list leaves the activity, while back on the detail returns to the
				// list instead.
				if (lastFragmentName.equals("list")) {
					finish();
				} else {
					changeToList();
				}
			}
		});
		title.setText(R.string.bszn);
		if (listFragment == null) {
			changeToList();
		}
	}


    public void changeToList() {
        fragmentTransaction = fragmentManager.beginTransaction();
        if (listFragment == null) {
            listFragment = new BsznFragment_List();
            // Hides whatever fragment is filed under the current tag before adding the list; when
            // no fragment is found under that tag, the list is just added.
            if (fragmentManager.findFragmentByTag(lastFragmentName) != null){
                fragmentTransaction.hide(fragmentManager.findFragmentByTag(lastFragmentName))
                        .add(R.id.myframe, listFragment, "list");
            }else {
                LogcatUtil.d("xxx","x1221xxx");
                fragmentTransaction.add(R.id.myframe, listFragment, "list");
            }

        } else if (lastFragmentName.equals("detail")) {
            // The detail is removed, not hidden, so each opened item gets a new fragment and the
            // old reference is dropped.
            fragmentTransaction.remove(fragmentManager.findFragmentByTag(lastFragmentName))
                    .show(listFragment);
            detailFragment = null;
        } else {
            fragmentTransaction.hide(fragmentManager.findFragmentByTag(lastFragmentName))
                    .show(listFragment);
        }
        lastFragmentName = "list";
        fragmentTransaction.commit();
    }

    public void changeToDetail(String url) {
		// The URL reaches the new fragment through its arguments bundle under key "url". The
		// fragment is filed under tag "detail", which onCreate and changeToList look up.
		detailFragment = new BsznFragment_Detail();
		Bundle bundle = new Bundle();
		LogcatUtil.d("url",url);
		bundle.putString("url", url);
		detailFragment.setArguments(bundle);
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.hide(fragmentManager.findFragmentByTag(lastFragmentName))
				.add(R.id.myframe, detailFragment, "detail");
		lastFragmentName = "detail";
		fragmentTransaction.commit();
	}

}
