/*
 * Hosts the message screens in R.id.myframe and switches between list, submit and detail views by
 * replacing the fragment. lastFragment records which one is showing, so the back button closes the
 * activity only from the list. The list fragment is created once and reused, while the submit and
 * detail fragments are built anew on every switch.
 */
package com.lanbenex.susong.lyfg;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;

public class LyfgActivitiy extends FragmentActivity {

	private FragmentTransaction fragmentTransaction;
	private FragmentManager fragmentManager;

	private LiuYanListFragment listFragment;// 列表界面
	private LiuYanDetailFragment detailFragment;// 详情界面
	private LiuYanSubmitFragment sqFragment;//申请登记界面

	/**
	 * Holds "list", "submit" or "detail" and is set by each switch method.
	 */
	private String lastFragment;// 保存上一个当前页面的fragment
									// 视图

	private ImageView back;// 返回按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cailiao);
		this.fragmentManager = getSupportFragmentManager();
		create();
		setClick();
		// 初始化时,加载留言列表
		changeToCailiaoListFragment();
	}

	private void create() {
		// 初始化标题
		TextView title = (TextView) findViewById(R.id.title);
		ImageView search=(ImageView)findViewById(R.id.search);
		search.setVisibility(View.GONE);
		title.setText(R.string.lyfg);
		back = (ImageView) findViewById(R.id.back);
	}

	// 设置各种交互内容
	private void setClick() {
		back.setOnClickListener(new View.OnClickListener() {
			// 当点击返回按钮时,在列表界面关闭页面,否则返回列表
			@Override
			public void onClick(View v) {
				// Closes from the list; from submit or detail it returns to the list instead.
				if (lastFragment.equals("list")) {
					LyfgActivitiy.this.finish();
				} else {
					// 改变现在的视图为留言列表
					changeToCailiaoListFragment();
				}
			}
		});

	}

	// 改变现在的视图为留言列表
	public void changeToCailiaoListFragment() {
		if (listFragment == null) {
			listFragment = new LiuYanListFragment();
		}
		this.fragmentTransaction = fragmentManager.beginTransaction();
		this.fragmentTransaction.replace(R.id.myframe, listFragment);
		this.fragmentTransaction.commit();
		this.lastFragment = "list";
	}

	// 改变现在的界面为申请视图
	public void changeToCailiaoSqFragment() {
		// A new instance every time, so a case choice or attachments from an earlier form are not
		// carried over.
		sqFragment = new LiuYanSubmitFragment();
		this.fragmentTransaction = fragmentManager.beginTransaction();
		this.fragmentTransaction.replace(R.id.myframe, sqFragment);
		this.fragmentTransaction.commit();
		this.lastFragment = "submit";
	}

	// 进入到留言详情界面
	public void changeToCailiaoDetailFragment(String lsh, String xh) {
		detailFragment = new LiuYanDetailFragment();
		// The detail fragment receives lsh and xh as arguments under those same keys.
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
