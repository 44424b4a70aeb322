/*
 * Switches a single frame container between a list fragment and a detail fragment by hiding,
 * showing, adding and removing them in fragment transactions. lastFragmentName records the tag of
 * the visible fragment, and each switch hides whatever fragment that tag finds. After recreation,
 * onCreate recovers both fragments by tag before init runs, so init adds the list only on a fresh
 * start. The back button closes the screen from the list and returns to the list from a detail.
 */
package com.lanbenex.susong.ssxz;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.util.LogcatUtil;

public class SsxzActivity extends FragmentActivity {
	//fragment转换
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private SsxzFragment_List listFragment = null;
	private SsxzFragment_Detail detailFragment = null;
	/**
	 * Holds "list" or "detail" once a switch has run and "" before that; every transaction looks
	 * up the fragment to hide by this tag, so it is updated on each switch.
	 */
	private String lastFragmentName = "";
	
	//标题头
	private ImageView search, back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ssxz);

		fragmentManager = getSupportFragmentManager();
		if (savedInstanceState != null) {
			listFragment = (SsxzFragment_List) fragmentManager.findFragmentByTag("list");
			detailFragment = (SsxzFragment_Detail) fragmentManager.findFragmentByTag("detail");
			// The visible screen is taken from the detail fragment's hidden state: a restored,
			// shown detail gives "detail", and anything else gives "list".
			lastFragmentName = (detailFragment != null && !detailFragment.isHidden()) ? "detail" : "list";
		}
		
		//初始化界面控件
		init();
	}
	
	private void init(){
		TextView title = (TextView) this.findViewById(R.id.title);
		
		search = (ImageView) this.findViewById(R.id.search);
		search.setVisibility(View.GONE);
		
		back = (ImageView) this.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//当前为列表界面则关闭，否则返回列表界面
				if(lastFragmentName.equals("list"))
					finish();
				else changeToList();
			}
		});
		
		title.setText("诉讼须知");
		
		// A restored list fragment is already in the manager, so it is added only when none was
		// found, which avoids a second copy under the tag "list".
		if (listFragment == null)
			changeToList();
	}
	
	//转换到列表界面
	public void changeToList()
	{
		// 处理fragment的显示与隐藏　处理逻辑     为空的再次创建 ,不为空的显示或者隐藏处理
		fragmentTransaction = fragmentManager.beginTransaction();

		if (listFragment == null) {
			// 如果fragement为空，则创建一个并添加到界面上
			listFragment = new SsxzFragment_List();
			// On the first call the tag is "", so no fragment matches and the list is added alone.
			if(fragmentManager.findFragmentByTag(lastFragmentName) != null)
				fragmentTransaction.hide(
						fragmentManager.findFragmentByTag(lastFragmentName)).add(R.id.myframe, listFragment ,"list");
			else{
				LogcatUtil.d("xxx", "x1221xxx");
				fragmentTransaction.add(R.id.myframe, listFragment ,"list");
			}
		} else {
			// 如果不为空，则隐藏上一个fragment并将它显示出来
			fragmentTransaction.hide(
					fragmentManager.findFragmentByTag(lastFragmentName)).
						show(listFragment);
		}
		// Set before commit so the back button sees the new screen at once.
		lastFragmentName = "list";
		fragmentTransaction.commit();
	}
	
	//转化至详情界面
	public void changeToDetail(String url)
	{
		// A new detail fragment is built for every url, which reaches it through its arguments
		// under the key "url".
		detailFragment = new SsxzFragment_Detail();
		Bundle bundle = new Bundle();
		LogcatUtil.d("url", url);
		bundle.putString("url", url);
		detailFragment.setArguments(bundle);
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.hide(
				fragmentManager.findFragmentByTag(lastFragmentName)).
					add(R.id.myframe, detailFragment, "detail");
		// The lookup sees only fragments already committed, so it finds the previous detail
		// fragment rather than the one added above, and removing it leaves a single fragment
		// tagged "detail".
		if (fragmentManager.findFragmentByTag("detail") != null)
			fragmentTransaction.remove(fragmentManager.findFragmentByTag("detail"));
		lastFragmentName = "detail";
		fragmentTransaction.commit();
	}
}
