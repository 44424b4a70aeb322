/*
 * Hosts the petition screens in one container, R.id.myframe, and swaps among a search fragment, a
 * detail fragment and a submit fragment. The fragments navigate by calling this activity's public
 * change methods. Each switch records its screen in lastFragment. The title-bar back icon reads
 * that value: from search it closes the activity, and from any other screen it returns to search.
 * The search fragment is created once and reused, while the detail and submit fragments are
 * created anew on each switch.
 */
package com.lanbenex.susong.wsxf;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.XinFang;

public class WsxfActivitiy extends FragmentActivity {

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private XinFangSearchFragment searchFragment;
    private XinFangDetailFragment detailFragment;
    private XinFangSubmitFragment sqFragment;

    private ImageView back;

    /**
     * Holds "search", "submit" or "detail". The back listener calls equals on it; onCreate shows
     * the search screen right away, so it is set before any tap.
     */
    private String lastFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cailiao);
        //获取Fragment管理
        fragmentManager = getSupportFragmentManager();

        // The fragment manager is fetched first because changeToSearchFragment uses it.
        create();
        setClick();
        changeToSearchFragment();
    }

    //标题栏
    private void create() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.wsxf);

        ImageView search = (ImageView) findViewById(R.id.search);
        search.setVisibility(View.GONE);

        back = (ImageView) findViewById(R.id.back);
    }

    //设置标题栏返回键的监听器
    private void setClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, from detail the first back tap shows search and a second tap closes
                // the activity.
                if (lastFragment.equals("search")) {
                    finish();
                } else {
                    changeToSearchFragment();
                }
            }
        });
    }

    //查询
    public void changeToSearchFragment() {
        //判断Fragment是否为空
        if (searchFragment == null) {
            searchFragment = new XinFangSearchFragment();
        }
        //替换Fragment
        fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment is in the container. No back-stack entry is added, so
        // stepping between screens goes only through the back icon's logic.
        fragmentTransaction.replace(R.id.myframe, searchFragment);
        //提交事务
        fragmentTransaction.commit();
        lastFragment = "search";
    }

    //提交
    public void changeToSqFragment() {
        sqFragment = new XinFangSubmitFragment();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.myframe, sqFragment);
        //提交事务
        fragmentTransaction.commit();
        lastFragment = "submit";
    }

    //详情
    public void changeToDetailFragment(XinFang xinFang) {
        // A new instance receives the record through setData before the transaction commits, so it
        // is present when the fragment builds its views.
        detailFragment = new XinFangDetailFragment();
        //setData
        detailFragment.setData(xinFang);
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.myframe, detailFragment);
        //提交事务
        fragmentTransaction.commit();
        lastFragment = "detail";
    }

}
