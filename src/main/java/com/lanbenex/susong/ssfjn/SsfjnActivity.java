/*
 * Hosts SsfjnFragment in R.id.myframe and owns the wait popup that child fragments show and hide
 * through showPop and dismissPop. While the popup is showing, every touch on the activity is
 * dropped. On creation it resets the "back" and "look" entries of the "tdhssfwzf" preferences to
 * empty, and SsfjnFragment reads both in its onResume. The search button forwards to the one
 * myCallBack registered through setListener.
 */
package com.lanbenex.susong.ssfjn;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbenex.susong.R;

public class SsfjnActivity extends FragmentActivity {
    private ImageView back;
    private ImageView mSearch;
    public boolean mIsfirst;
    public PopupWindow popup;
    private RelativeLayout mRelativeLayout;
    public SsfjnFragment listFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private String lastFragment;
    public myCallBack mMyCallBack;






    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false without calling super keeps touches from reaching any view, which blocks
        // input while a request is loading.
        if (popup != null && popup.isShowing()) {
            return false;
        } else {
            return (super.dispatchTouchEvent(ev));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cailiao);

        mRelativeLayout = (RelativeLayout) findViewById(R.id.content);
        View view = LayoutInflater.from(this).inflate(R.layout.wait, null);
        // 500 by 200 pixels and not focusable, so it does not take focus from the activity window
        // that fragments poll with hasWindowFocus.
        popup = new PopupWindow(view, 500, 200, false);
        fragmentManager = getSupportFragmentManager();


        // Mode 0 is MODE_PRIVATE. Clearing the flags here keeps stale values from making
        // SsfjnFragment finish or switch tabs.
        SharedPreferences.Editor sharedata = getSharedPreferences("tdhssfwzf",
                0).edit();
        sharedata.putString("back", "");
        sharedata.putString("look","");
        sharedata.commit();

        create();
        setClick();
        changeToSsfjnFragment();

    }


    public void setListener(myCallBack myCallBack) {
        mMyCallBack = myCallBack;
    }

    private void create() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.ssfjnxx);
        mSearch = (ImageView) findViewById(R.id.search);
        back = (ImageView) findViewById(R.id.back);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Showing a popup needs the activity window attached, which is true once focus first
            // arrives. mIsfirst limits this to the first gain of focus.
            if (!mIsfirst) {
                showPop();
            }
            mIsfirst = true;
        }
    }

    private void setClick() {
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // lastFragment is assigned only by changeToSsfjnFragment, to "list", so this
                // button finishes the activity.
                if (lastFragment.equals("list")) {
                    finish();
                } else {
                    changeToSsfjnFragment();
                }
            }
        });

        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires a fragment to have called setListener first, or mMyCallBack is null.
                mMyCallBack.refresh();
            }
        });


    }

    public void changeToSsfjnFragment() {
        // The same instance is reused on every switch.
        if (listFragment == null) {
            listFragment = new SsfjnFragment();
        }

        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.myframe, listFragment);
        fragmentTransaction.commit();
        lastFragment = "list";
    }

    public void showPop() {
        // 如果没有显示，则显示在窗口在中央
        if (!popup.isShowing()) {
            // showAtLocation()第一个参数是一个View,就用你activity中的视图。
            // 第二个参数是对齐方式 我这里是居中对齐
            // 第3个参数,和第四个参数代表x，y从哪里开始显示。默认传0代表居中部分
            popup.showAtLocation(mRelativeLayout, Gravity.CENTER, 0, 300);
        }
    }

    public void dismissPop() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before destroy keeps the popup from outliving its window.
        dismissPop();
        super.onDestroy();
    }

    /**
     * Implemented by DzfFragment, which reloads its list in refresh().
     */
    public interface myCallBack{
        void refresh();
    }
}
