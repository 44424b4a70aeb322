/*
 * Collects a query account and password and requires a passed slide verification. It then runs
 * WsxfService.xinFangSearch on a background thread and passes the result to the main thread
 * through the handler. A non-null result switches the host activity to the detail screen, while
 * null shows a failure toast. Dragging the SeekBar moves the MyHuaDongView piece, and releasing it
 * stores yzm.isYzSuss in isYz, which gates the submit button. Both the result handling and the xj
 * button cast the context to WsxfActivitiy.
 */
package com.lanbenex.susong.wsxf;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.XinFang;
import com.lanbenex.susong.http.WsxfService;
import com.lanbenex.susong.view.MyHuaDongView;

public class XinFangSearchFragment extends Fragment {

    private Context mContext;
    private EditText cxzh;
    private EditText cxmm;
    private MyHuaDongView yzm;
    private SeekBar seekBar;
    private ImageView tianjia;
    private TextView submit;
    private LinearLayout xj;

    /**
     * Starts false, so a search is refused until a slide succeeds. Each release overwrites it, so
     * a later failed slide blocks searching again.
     */
    private boolean isYz;

    /**
     * Created with the no-argument constructor while the fragment is built on the main thread, so
     * handleMessage runs on the main thread and can change the UI.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 1 is the only code the search thread sends; any other code is ignored.
                case 1:
                    XinFang xinFang = (XinFang) msg.obj;
                    if (xinFang == null) {
                        Toast.makeText(mContext, "查询失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    } else {
                        ((WsxfActivitiy) mContext).changeToDetailFragment(xinFang);
                    }
                    break;
            }
        }

    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        return inflater.inflate(R.layout.fragment_wsxf_cx, container, false);
    }

    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        cxzh = (EditText) getView().findViewById(R.id.cxzh);
        cxmm = (EditText) getView().findViewById(R.id.cxmm);
        yzm = (MyHuaDongView) getView().findViewById(R.id.yzm_hd);
        seekBar = (SeekBar) getView().findViewById(R.id.seekbar);
        tianjia = (ImageView) getView().findViewById(R.id.tianjia);
        submit = (TextView) getView().findViewById(R.id.regBtn);
        xj = (LinearLayout) getView().findViewById(R.id.xj);

        setOnclick();
    }

    public void setOnclick() {

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both inputs are read on the main thread at tap time and made final so the
                // background thread can capture them.
                final String cxzhStr = cxzh.getText().toString();
                final String cxmmStr = cxmm.getText().toString();
                // Checks run in order: empty account, then empty password, then verification, and
                // only the first failing check is reported. Whitespace-only input passes.
                if ("".equals(cxzhStr)) {
                    Toast.makeText(mContext, "查询账号不能为空", Toast.LENGTH_SHORT).show();
                } else if ("".equals(cxmmStr)) {
                    Toast.makeText(mContext, "查询密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (!isYz) {
                    Toast.makeText(mContext, "请滑动滑动条,完成图片验证", Toast.LENGTH_SHORT).show();
                } else {
                    // The network search runs on a new thread, so the main thread is not blocked;
                    // the result returns as a Message.
                    new Thread() {
                        public void run() {
                            super.run();
                            Message msg = new Message();
                            msg.what = 1;
                            // The service's return value is passed on unchanged, and the handler
                            // treats null as a failed search.
                            msg.obj = WsxfService.xinFangSearch(cxzhStr, cxmmStr);
                            handler.sendMessage(msg);
                        }

                    }.start();

                }
            }
        });

        xj.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ((WsxfActivitiy) mContext).changeToSqFragment();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Verification is checked only when the thumb is released, with MyHuaDongView
                // deciding success from its own state.
                isYz = yzm.isYzSuss();
                if (isYz) {
                    Toast.makeText(mContext, "验证成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "验证失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The raw progress value is passed to yzm.setX, so the piece follows the thumb as
                // it moves.
                yzm.setX(progress);
            }
        });
    }

}
