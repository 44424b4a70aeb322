/*
 * Runs the payment screen for one order. It reads the order number, amount and two timestamps from
 * the launching intent and shows DdxxFragment, where the user picks a channel and pays, then swaps
 * to ZfjgFragment when payment is confirmed. The "wxback" value in the "tdhssfwzf" preferences is
 * cleared on creation and checked on every resume, so a value stored there before resuming decides
 * whether the result fragment is shown or the activity closes. One waiting popup is shared with
 * the fragment, which shows and dismisses it around its requests; while it shows, touches are
 * swallowed.
 */
package com.lanbenex.susong.ssfjn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanbenex.susong.R;

public class DdZfActivity extends FragmentActivity {
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private ImageView back;
    //当前选择的订单号
    private String ddh;
    private double je;
    private long datetime,datetime2;
    public PopupWindow popup;

    public boolean mIsfirst;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the waiting popup is up, events are not passed on to the window's views, so
        // nothing on screen can be tapped during a request.
        if (popup != null && popup.isShowing()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public DdxxFragment mDdxxFragment;
    public ZfjgFragment mZfjgFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cailiao);
        // Clearing "wxback" here keeps a value left over from an earlier run from firing the
        // checks in onResume.
        SharedPreferences prefs = getSharedPreferences("tdhssfwzf",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("wxback", "");
        editor.commit();
        View conentView = LayoutInflater.from(this).inflate(R.layout.wait, null);
        // Built once with a fixed 500 by 200 pixel size and reused by showPop and dismissPop.
        popup=new PopupWindow(conentView,500,200);
        Intent in = getIntent();
        ddh = in.getStringExtra("ddh");
        je = in.getDoubleExtra("amount",0.0);
        datetime=in.getLongExtra("l",0);
        datetime2=in.getLongExtra("yxqx",0);
        // Scaled by 1000 because DdxxFragment subtracts datetime from it and formats the
        // difference as milliseconds; a missing extra stays 0.
        if(datetime2!=0){
            datetime2=datetime2*1000;
        }
        fragmentManager = getSupportFragmentManager();
        create();
        setClick();
        changeToDdxxFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences prefs = getSharedPreferences("tdhssfwzf",
                Context.MODE_PRIVATE);
        String ddx = prefs.getString("wxback", "");
        SharedPreferences.Editor editor = prefs.edit();
        // "0" shows the result fragment and "-3" closes the screen; any other value, including the
        // empty default, leaves the screen as it is. The key is reset before acting so the same
        // value does not fire again on the next resume.
        if(ddx.equals("0")){
            editor.putString("wxback", "");
            editor.commit();
            changeToSsfjnFragment();
        }else if(ddx.equals("-3")){
            editor.putString("wxback", "");
            editor.commit();
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The popup is shown only on the first focus gain, when the anchor view is attached;
            // later focus changes leave it alone.
            if(!mIsfirst){
                showPop();
            }
            mIsfirst=true;
        }
    }

    private void create() {
        TextView search = (TextView) findViewById(R.id.title);
        search.setText(R.string.ssfjnxx);
        ImageView searchimg=(ImageView) findViewById(R.id.search);
        searchimg.setVisibility(View.GONE);
        back = (ImageView) findViewById(R.id.back);

    }

    private void setClick() {
        back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
                finish();
				
			}
		});
       
    }

    public void changeToDdxxFragment() {
        // The fragment is created once and reused, so it keeps its state across swaps.
        if(mDdxxFragment==null){
            mDdxxFragment = new DdxxFragment(ddh,je,datetime,datetime2);
        }
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.myframe, mDdxxFragment);
        fragmentTransaction.commit();
    }

    public void changeToSsfjnFragment() {
        // Reached from onResume when "wxback" is "0" and from DdxxFragment when the server
        // confirms payment.
        if(mZfjgFragment==null){
            mZfjgFragment = new ZfjgFragment();
        }
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.myframe, mZfjgFragment);
        fragmentTransaction.commit();
    }

    public void showPop(){
        Log.d("ggg","1111111");
        if(!popup.isShowing()){
            // Centered, then shifted 300 pixels down.
            popup.showAtLocation((View) findViewById(R.id.content),
                    Gravity.CENTER, 0, 300);
        }
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed before the window goes away so it is not left showing.
        dismissPop();
        super.onDestroy();
    }

    public void dismissPop(){
        Log.d("ggg","222222");
        if(popup.isShowing()){
           popup.dismiss();
        }
    }
}
