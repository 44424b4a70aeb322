/*
 * Shows a list of orders, each row with its number, its amount in yuan, and close and pay buttons.
 * refreshthis clears the rows and shows the host activity's wait popup. A worker thread then calls
 * ZfService.getFkList and posts the result to mHandler as message 2, which rebuilds the rows and
 * hides the popup. The close button calls DdClose on a worker thread and posts message 4, which
 * always clears the rows and starts a new fetch. The pay button opens DdZfActivity with the row's
 * data and the milliseconds since the rows were built.
 */
package com.lanbenex.susong.ssfjn;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.ResulCloseDD;
import com.lanbenex.susong.entity.ResultZF;
import com.lanbenex.susong.http.ZfService;

import java.util.List;

public class DzfFragment extends Fragment implements SsfjnActivity.myCallBack {

    /**
     * Cast from getActivity(), so this fragment works only inside SsfjnActivity, which supplies
     * the wait popup, the focus checks and the callback registration; any other host throws
     * ClassCastException.
     */
    private SsfjnActivity mContext;
    private ZfService zfs;

    private LinearLayout ll_dzfxx;
    /**
     * Entries from the last successful list response; row j reads index j, and click handlers look
     * up their entry here when clicked.
     */
    private List<ResultZF.SSFINFOSBean.DZFLISTBean> mWjlist;
    private LayoutInflater inflater;
    /**
     * Time the rows were last built; the pay click subtracts it from mDate2 to get the elapsed
     * time sent as "l".
     */
    private long mDate1;
    private long mDate2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mContext = (SsfjnActivity) getActivity();
        // The activity keeps a single listener field, so the fragment that registers last receives
        // the search button's refresh.
        mContext.setListener(this);
        this.inflater = inflater;
        return inflater.inflate(R.layout.fragment_dzf, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created here because onActivityCreated runs before onResume, and refreshthis needs both
        // zfs and ll_dzfxx.
        zfs = new ZfService(mContext);

        ll_dzfxx = (LinearLayout) getView().findViewById(R.id.dzfxx);

        setClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is fetched again when returning from DdZfActivity.
        refreshthis();
    }

    @Override
    public void refresh() {
        refreshthis();
    }

    private void refreshthis() {
        //清空控件
        ll_dzfxx.removeAllViews();
        if (mWjlist != null){
            mWjlist.clear();
        }
        mContext.showPop();
        // getFkList runs on this worker thread, and its result reaches the UI only through
        // mHandler.
        new Thread() {
            @Override
            public void run() {
                // The request is not sent until the activity window has focus, checked every 100
                // ms. An interrupt or a finishing activity ends the wait without sending.
                while (!mContext.hasWindowFocus()) {
                    if (mContext.isFinishing()) {
                        return;
                    }
                    try {
                        Thread.currentThread().sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                Message msg = new Message();
                msg.what = 2;
                msg.obj = zfs.getFkList("130800000000359", "2");
                // The handler receives the result one second after the call returns, and only then
                // hides the popup.
                mHandler.sendMessageDelayed(msg, 1000);
            }
        }.start();
    }

    private void setClick() {

    }

    /**
     * The no-argument Handler binds to the looper of the thread building the fragment, here the
     * main thread, so handleMessage may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Message 2 carries a ResultZF from getFkList, and message 4 carries a ResulCloseDD
            // from DdClose; either may be null.
            switch (message.what) {
                case 2: {
                    mContext.dismissPop();
                    ResultZF list = (ResultZF) message.obj;
                    // A null result is taken as a failed request, and the toast reports a network
                    // connection error.
                    if (list == null) {
                        Toast.makeText(mContext, "网络连接错误，请稍后再次尝试。", Toast.LENGTH_SHORT).show();
                    } else {
                        if (list.MSGCODE == 0) {
                            // Clearing again handles overlapping refreshes, such as one from
                            // resume and one from search: each response replaces the rows rather
                            // than adding to them.
                            ll_dzfxx.removeAllViews();
                            mWjlist = list.SSFINFOS.DZFLIST;
                            // One inflated row per entry. An empty list leaves the container empty
                            // and still updates mDate1.
                            for (int j = 0; j < mWjlist.size(); j++) {
                                View view = inflater.inflate(R.layout.additem_dzfxx, null);
                                TextView ddh = (TextView) view.findViewById(R.id.ddh);
                                ddh.setText(mWjlist.get(j).DDH);
                                TextView ddje = (TextView) view.findViewById(R.id.ddje);
                                ddje.setText(mWjlist.get(j).AMOUNT + "元");
                                // Only the index is captured, so each click reads whatever mWjlist
                                // holds at that position at click time.
                                final int finalJ = j;
                                view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        final ResultZF.SSFINFOSBean.DZFLISTBean item = mWjlist.get(finalJ);
                                        mContext.showPop();
                                        // Unlike refreshthis, this wait has no finishing check,
                                        // and an interrupt is logged while the loop keeps polling.
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                while (!mContext.hasWindowFocus()) {
                                                    try {
                                                        Thread.currentThread().sleep(100);
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                Message msg = new Message();
                                                msg.what = 4;
                                                msg.obj = zfs.DdClose(item.DDH);
                                                mHandler.sendMessageDelayed(msg, 1000);
                                            }
                                        }.start();
                                    }
                                });
                                view.findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Log.d("guji", "1");
                                        // Payment opens only when YXQX is positive. Zero or a
                                        // negative value shows the order-timed-out toast.
                                        if (mWjlist.get(finalJ).YXQX > 0) {
                                            mDate2 = System.currentTimeMillis();
                                            // Requires the clock to have moved forward since the
                                            // rows were built. For example, rows built at 10,000
                                            // and a click at 25,000 send l = 15,000.
                                            if (mDate2 > mDate1) {
                                                long l = mDate2 - mDate1;
                                                Log.d("guji", "data==" + l);
                                                Intent intent = new Intent(mContext, DdZfActivity.class);
                                                intent.putExtra("ddh", mWjlist.get(finalJ).DDH);
                                                intent.putExtra("amount", mWjlist.get(finalJ).AMOUNT);
                                                intent.putExtra("l", l);
                                                intent.putExtra("yxqx", mWjlist.get(finalJ).YXQX);
                                                // Started through the activity with request code
                                                // 1123. On return the activity resumes, and onResume
                                                // reloads the list.
                                                mContext.startActivityForResult(intent, 1123);
                                            }
                                        } else {
                                            Toast.makeText(mContext, "订单已超时", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                ll_dzfxx.addView(view);
                            }
                            //  记录产生订单号时的时间
                            mDate1 = System.currentTimeMillis();
                        } else {
                            // Any nonzero MSGCODE leaves the rows empty and shows the server's MSG
                            // text.
                            Toast.makeText(mContext, list.MSG.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
                }
                case 4: {
                    // Every close outcome clears the rows and the list, then fetches the list
                    // again. The branches differ only in the toast shown, with none on success.
                    ll_dzfxx.removeAllViews();
                    mContext.dismissPop();
                    mWjlist.clear();
                    final ResulCloseDD list = (ResulCloseDD) message.obj;
                    if (list == null) {
                        Toast.makeText(mContext, "网络连接错误，请稍后再次尝试。", Toast.LENGTH_SHORT).show();
                        mContext.showPop();
                        new Thread() {
                            @Override
                            public void run() {
                                while (!mContext.hasWindowFocus()) {
                                    try {
                                        Thread.currentThread().sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = zfs.getFkList("130800000000359", "2");
                                mHandler.sendMessageDelayed(msg, 1000);
                            }
                        }.start();
                    } else if (list.MSGCODE.equals("0")) {
                        mContext.showPop();
                        new Thread() {
                            @Override
                            public void run() {
                                while (!mContext.hasWindowFocus()) {
                                    try {
                                        Thread.currentThread().sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                mContext.showPop();
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = zfs.getFkList("130800000000359", "2");
                                mHandler.sendMessageDelayed(msg, 1000);
                            }
                        }.start();
                    } else {
                        Toast.makeText(mContext, list.MSG.toString(), Toast.LENGTH_SHORT).show();
                        mContext.showPop();
                        new Thread() {
                            @Override
                            public void run() {
                                while (!mContext.hasWindowFocus()) {
                                    try {
                                        Thread.currentThread().sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = zfs.getFkList("130800000000359", "2");
                                mHandler.sendMessageDelayed(msg, 1000);
                            }
                        }.start();
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };
}
