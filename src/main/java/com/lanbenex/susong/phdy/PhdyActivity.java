/*
 * Swaps three fragments in and out of R.id.myframe, and records in lastFragment whether "list",
 * "submit" or "detail" is showing so that the back button can choose between closing the screen
 * and returning to the list. onCreate has to run create() before setClick(), because setClick
 * attaches to the back view that create() looks up; only then does it show the list. The list
 * fragment is built once and reused. The submit and detail fragments are created fresh on each
 * switch, and the detail one carries lsh and xh as arguments.
 */
package com.lanbenex.susong.phdy;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;

/**
 * 判后答疑: hosts the list, detail and submit fragments in R.id.myframe, as LyfgActivitiy does
 * for its messages. lastFragment records which one is showing.
 */
public class PhdyActivity extends FragmentActivity {

	private FragmentTransaction fragmentTransaction;
	private FragmentManager fragmentManager;

	private DaYiListFragment listFragment;// 列表界面
	private DaYiDetailFragment detailFragment;// 详情界面
	private DaYiSubmitFragment sqFragment;// 提问界面

	private String lastFragment;// 当前显示的fragment

	private ImageView back;// 返回按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cailiao);
		this.fragmentManager = getSupportFragmentManager();
		create();
		setClick();
		// 初始化时,加载答疑列表
		changeToCailiaoListFragment();
	}

	private void create() {
		TextView title = (TextView) findViewById(R.id.title);
		ImageView search = (ImageView) findViewById(R.id.search);
		search.setVisibility(View.GONE);
		title.setText(R.string.phdy);
		back = (ImageView) findViewById(R.id.back);
	}

	private void setClick() {
		back.setOnClickListener(new View.OnClickListener() {
			// 在列表界面关闭页面,否则返回列表
			@Override
			public void onClick(View v) {
				// Every change method sets lastFragment, and onCreate calls the list method before
				// any click can arrive, so the value is never null here.
				if (lastFragment.equals("list")) {
					PhdyActivity.this.finish();
				} else {
					changeToCailiaoListFragment();
				}
			}
		});
	}

	// 改变现在的视图为答疑列表
	public void changeToCailiaoListFragment() {
		if (listFragment == null) {
			listFragment = new DaYiListFragment();
		}
		this.fragmentTransaction = fragmentManager.beginTransaction();
		this.fragmentTransaction.replace(R.id.myframe, listFragment);
		this.fragmentTransaction.commit();
		this.lastFragment = "list";
	}

	// 改变现在的界面为提问视图
	public void changeToCailiaoSqFragment() {
		// A new instance is made on each visit, so no fragment object from an earlier visit is
		// reused.
		sqFragment = new DaYiSubmitFragment();
		this.fragmentTransaction = fragmentManager.beginTransaction();
		this.fragmentTransaction.replace(R.id.myframe, sqFragment);
		this.fragmentTransaction.commit();
		this.lastFragment = "submit";
	}

	// 进入到答疑详情界面
	public void changeToCailiaoDetailFragment(String lsh, String xh) {
		// The bundle keys "lsh" and "xh" are the names DaYiDetailFragment has to read its
		// arguments under.
		detailFragment = new DaYiDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("lsh", lsh);
		bundle.putString("xh", xh);
		detailFragment.setArguments(bundle);
		this.fragmentTransaction = fragmentManager.beginTransaction();
		this.fragmentTransaction.replace(R.id.myframe, detailFragment);
		this.fragmentTransaction.commit();
		this.lastFragment = "detail";
	}
}
