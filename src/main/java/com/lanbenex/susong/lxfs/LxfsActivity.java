/*
 * Drives navigation for the screen that the LxfsFragment_List rows lead from. onCreate looks up
 * fragments that the FragmentManager restored under the tags "list" and "detail". The back button
 * either finishes the activity or returns to the list. The list fragment asks for the detail view
 * through changeToDetail, passing the tapped row's URL.
 */
package com.lanbenex.susong.lxfs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.util.LogcatUtil;

/**
 * Hosts a list fragment and a detail fragment in R.id.myframe and switches between them by hiding
 * or removing one and adding or showing the other. lastFragmentName holds the tag of the one on screen.
 */
public class LxfsActivity extends FragmentActivity {

    private ImageView back, search;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private LxfsFragment_List listFragment = null;
    private LxfsFragment_Detail detailFragment = null;
    private String lastFragmentName = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssxz);
        fragmentManager = getSupportFragmentManager();
        // After recreation the manager has already re-added the fragments, so they are found by
        // tag rather than created again.
        listFragment = (LxfsFragment_List) fragmentManager.findFragmentByTag("list");
        if (listFragment != null) {
            // The detail fragment is added over a hidden list, so its presence means the detail
            // was on screen.
            lastFragmentName = fragmentManager.findFragmentByTag("detail") != null ? "detail" : "list";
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
                // With the list showing there is nothing to go back to, so back closes the
                // activity; from the detail it returns to the list instead.
                if (lastFragmentName.equals("list")) {
                    finish();
                } else {
                    changeToList();
                }
            }
        });

        title.setText(R.string.lxfs);
        // Only builds the list when none was restored, so a recreated activity does not stack a
        // second list in the frame.
        if (listFragment == null) {
            changeToList();
        }

    }

    /**
     * 切换到列表fragment
     */

    public void changeToList() {
        fragmentTransaction = fragmentManager.beginTransaction();
        if (listFragment == null) {


            listFragment = new LxfsFragment_List();
            // Hides whatever fragment is tagged with lastFragmentName before adding the list; when
            // no fragment has that tag, the list is added alone.
            if (fragmentManager.findFragmentByTag(lastFragmentName) != null) {
                fragmentTransaction.hide(fragmentManager.findFragmentByTag(lastFragmentName)).add(R.id.myframe, listFragment, "list");

            } else {
                LogcatUtil.d("xxx", "x1221xxx");
                fragmentTransaction.add(R.id.myframe, listFragment, "list");
            }
        } else {
            // The detail fragment is removed here, not only hidden.
            Fragment detail = fragmentManager.findFragmentByTag("detail");
            if (detail != null) {
                fragmentTransaction.remove(detail);
            }
            fragmentTransaction.show(listFragment);
        }
        // Later calls read this tag to know which fragment to hide or whether back should finish.
        lastFragmentName = "list";

        fragmentTransaction.commit();

    }

    /**
     * 切换到详情fragment
     */
    public void changeToDetail(String url) {
        // A fresh detail fragment is made on each call, and its URL travels in the arguments under
        // the key "url".
        detailFragment = new LxfsFragment_Detail();
        Bundle bundle = new Bundle();
        LogcatUtil.d("url", url);
        bundle.putString("url", url);
        detailFragment.setArguments(bundle);
        fragmentTransaction = fragmentManager.beginTransaction();

        // The list is hidden rather than removed, so its loaded rows and state remain when
        // changeToList shows it again.
        fragmentTransaction.hide(fragmentManager.findFragmentByTag(lastFragmentName)).add(R.id.myframe, detailFragment, "detail");
        lastFragmentName = "detail";

        fragmentTransaction.commit();

    }


}
