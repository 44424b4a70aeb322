/*
 * Hosts two tabs in one container, switched by a radio group: the arrangement-info fragment tagged
 * "YJ" and the appointment list tagged "WO". Both tab fragments stay alive and are hidden or shown
 * rather than replaced. Tapping an appointment adds a detail fragment on the support back stack
 * and hides the radio group; a back press pops it and shows the group again. changeFragment
 * separately swaps framework fragments into the same container.
 */
package com.lanbenex.susong.wsyj;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.view.CustomProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class WsyjActivity extends FragmentActivity {

    private FragmentManager fragmentManager;
    /**
     * A reused field; each switch begins a new transaction and commits it.
     */
    private FragmentTransaction fragmentTransaction;

    private YuejuananpaixinxiFragment fragmentYuejuan; // 阅卷安排信息
    private WodeYYFragment fragmentWo; // 我的预约

    private CustomProgressDialog progressDialog; // 提示框
    private Context mContext;
    private String TAG = "WsyjActivity";

    private ImageView search;   // 搜索按钮
    private RadioGroup rg;
    private RadioButton rb_1 /*阅卷安排信息*/, rb_2/*我的预约*/;
    /**
     * Name of the tab on screen, "YJ" or "WO"; the check listener compares against it, so
     * re-checking the current tab starts no transaction.
     */
    private String lx;
    private ImageView back;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wsyj);

        mContext = this;
        init();
        fragmentManager = getSupportFragmentManager();

        // On a fresh start only the YJ fragment is added. After recreation the manager restores
        // both fragments, so they are found again by tag, and the listener is attached anew
        // because it lives in a plain field of the fragment.
        if (savedInstanceState == null) {
            fragmentYuejuan = new YuejuananpaixinxiFragment();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.wsyj_frame, fragmentYuejuan, "YJ");
            fragmentTransaction.commit(); // 默认阅卷安排信息

        } else {
            fragmentYuejuan = (YuejuananpaixinxiFragment) fragmentManager.findFragmentByTag("YJ");
            fragmentWo = (WodeYYFragment) fragmentManager.findFragmentByTag("WO");
            if (fragmentWo != null) {
                initWodeYYListener(); // 添加点击事件
            }
        }

    }

    private void init() {
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        title.setText(R.string.wsyj);
        rg = (RadioGroup) findViewById(R.id.radiogroup);
        rb_1 = (RadioButton) findViewById(R.id.rb_1);
        rb_2 = (RadioButton) findViewById(R.id.rb_2);

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_1:
                        if (!"YJ".equals(lx)) {
                            lx = "YJ";
                            changFragment(lx);
                        }

                        break;
                    case R.id.rb_2:
                        if (!"WO".equals(lx)) {
                            lx = "WO";
                            changFragment(lx);
                        }

                        break;
                }
            }
        });

        // init runs before fragmentManager is assigned; setting lx to "YJ" first means this click
        // leaves lx unchanged and starts no transaction, while onCreate adds the default tab
        // itself.
        lx = "YJ";
        rb_1.performClick();
    }

    /**
     * The "WO" fragment is created on first use and added with its tag, so onCreate can find it
     * after recreation; its click listener is attached at the same time. Hidden fragments keep
     * their views and loaded rows.
     */
    private void changFragment(String lx) {
        fragmentTransaction = fragmentManager.beginTransaction();
        if ("YJ".equals(lx)) {
            fragmentTransaction.hide(fragmentWo);
            fragmentTransaction.show(fragmentYuejuan);

        } else if ("WO".equals(lx)) {
            if (null == fragmentWo) {
                fragmentWo = new WodeYYFragment();
                fragmentTransaction.add(R.id.wsyj_frame, fragmentWo, "WO");
                fragmentTransaction.show(fragmentWo);

                initWodeYYListener(); // 添加点击事件
            } else {
                fragmentTransaction.show(fragmentWo);
            }
            fragmentTransaction.hide(fragmentYuejuan);
        }
        fragmentTransaction.commit();

    }

    /**
     * Navigation of the document-objection screens (WsyjLsFragment, WsyjSqFragment,
     * WsyjXqFragment, platform fragments): "ls" history, "sq" request, "xq" detail of the record
     * in args (lsh, xh; on the back stack, which its back button pops), "back" leaves.
     */
    public void changeFragment(String name, Map<String, String> args) {
        // "back" closes the activity without touching any fragment.
        if ("back".equals(name)) {
            finish();
            return;
        }
        android.app.Fragment fragment;
        if ("sq".equals(name)) {
            fragment = new WsyjSqFragment();
        } else if ("xq".equals(name)) {
            fragment = new WsyjXqFragment();
        } else {
            fragment = new WsyjLsFragment();
        }
        // Each entry becomes a string argument; with null args the fragment gets no arguments at
        // all.
        if (args != null) {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> e : args.entrySet()) {
                bundle.putString(e.getKey(), e.getValue());
            }
            fragment.setArguments(bundle);
        }
        // Uses the framework fragment manager, which is separate from the support manager that
        // holds the tab fragments and whose back stack onBackPressed checks.
        android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.wsyj_frame, fragment);
        if ("xq".equals(name)) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    private void initWodeYYListener() {
        fragmentWo.setOnWodeYYItemClickedListener(new WodeYYFragment.OnWodeYYItemClickedListener() {
            @Override
            public void OnItemClicked(HashMap<String, String> map) {
                // The row map goes in as a Serializable under "data", the key WodeYYDetailFragment
                // reads.
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", map);
                WodeYYDetailFragment fragmentDetail = new WodeYYDetailFragment();
                fragmentDetail.setArguments(bundle);

                fragmentTransaction = fragmentManager.beginTransaction();
                // Hiding instead of removing keeps the list and its rows; popping the back-stack
                // entry reverses both the hide and the add.
                fragmentTransaction.hide(fragmentWo);
                fragmentTransaction.add(R.id.wsyj_frame, fragmentDetail, "Detail");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

                // The tabs stay hidden while the detail is shown; onBackPressed makes them visible
                // again when it pops.
                rg.setVisibility(View.GONE);
            }
        });

    }


    @Override
    public void onBackPressed() {

        // Both the system back key and the title's back image reach here; while an entry is
        // pending, one press pops it instead of leaving.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            rg.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Message 0 shows a progress dialog that is built on first use; message 1 dismisses it and
     * reports a network error.
     */
    Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (null == progressDialog) {
                        progressDialog = new CustomProgressDialog(mContext, "正在请求数据");
                    }
                    progressDialog.show();
                    break;

                case 1:
                    progressDialog.dismiss(); // 隐藏提示框
                    Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

}
