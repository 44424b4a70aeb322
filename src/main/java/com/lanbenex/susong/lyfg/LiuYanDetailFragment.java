/*
 * Shows one message and its reply, identified by the lsh and xh arguments. onActivityCreated binds
 * the text views and the xj button, then starts a plain thread. The thread fetches the item
 * through LyfgService.getLiuYanDetail and posts it to the handler as message 0. The handler fills
 * the views on success, or shows a toast carrying the server's message or a generic failure text.
 */
package com.lanbenex.susong.lyfg;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.LyfgItem;
import com.lanbenex.susong.http.LyfgService;

public class LiuYanDetailFragment extends Fragment {
    private Context mContext;
    private TextView dqah, lynr, lyr, lyrq, dfnr, dfr, dfrq;
    private LinearLayout xj;
    private SharedPreferences preferences;
    private String lsh, xh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        preferences = mContext.getSharedPreferences("info", Context.MODE_PRIVATE);
        preferences = mContext.getSharedPreferences("wangshanglian", Context.MODE_PRIVATE);
        return inflater.inflate(R.layout.fragment_lyfg_detail, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dqah = (TextView) getView().findViewById(R.id.ah);
        lynr = (TextView) getView().findViewById(R.id.lynr);
        lyr = (TextView) getView().findViewById(R.id.lyr);
        lyrq = (TextView) getView().findViewById(R.id.lyrq);
        dfnr = (TextView) getView().findViewById(R.id.dfnr);
        dfr = (TextView) getView().findViewById(R.id.dfr);
        dfrq = (TextView) getView().findViewById(R.id.dfrq);
        xj = (LinearLayout) getView().findViewById(R.id.xj);

        setOnclick();
        // The fragment must have arguments set before it is attached; getArguments would be null
        // otherwise. A missing key yields null, which is passed on to the service as is.
        Bundle bundle = getArguments();
        lsh = bundle.getString("lsh");
        xh = bundle.getString("xh");
        new Thread() {
            @Override
            public void run() {
                super.run();
                handler.sendEmptyMessage(1);
                // The fetch blocks this worker thread, and its result reaches the views only
                // through the handler.
                LyfgItem temp = LyfgService.getLiuYanDetail(lsh, xh);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = temp;
                handler.sendMessage(msg);
            }
        }.start();
    }

    public void setOnclick() {
        // Casts the host to LyfgActivitiy, so this fragment works only inside that activity.
        xj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LyfgActivitiy) mContext).changeToCailiaoSqFragment();
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    LyfgItem temp = (LyfgItem) msg.obj;
                    // A null item gets the fixed failure toast; an item whose isCode is false
                    // shows its own error text instead.
                    if (temp != null) {
                        if (temp.isCode())
                            init(temp);
                        else
                            Toast.makeText(mContext, temp.getErrormsg(), Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(mContext, "获取数据失败,请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Each field is shown after its label, and a null value gives the bare label; a null case
     * number, for example, shows just "案号:".
     */
    private void init(LyfgItem item) {
        String ah = item.getAh();
        dqah.setText("案号:" + (ah == null ? "" : ah));
        String lynrStr = item.getYynr();
        lynr.setText("留言内容:" + (lynrStr == null ? "" : lynrStr));
        String lyrStr = item.getSqrmc();
        lyr.setText("留言人:" + (lyrStr == null ? "" : lyrStr));
        String lyrqStr = item.getYyrq();
        lyrq.setText("留言日期:" + (lyrqStr == null ? "" : lyrqStr));
        String dfnrStr = item.getDfnr();
        dfnr.setText("答复内容:" + (dfnrStr == null ? "" : dfnrStr));
        String dfrStr = item.getDfr();
        dfr.setText("答复人:" + (dfrStr == null ? "" : dfrStr));
        String dfrqStr = item.getDfrq();
        dfrq.setText("答复日期:" + (dfrqStr == null ? "" : dfrqStr));
    }
}
