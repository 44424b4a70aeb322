/*
 * Shows one order's number, amount and remaining validity time, lets the user pick one of three
 * payment channels, and carries out the payment. Each ZfService call runs on a background thread,
 * most of them after waiting until the host window has focus, and the reply is posted to mHandler,
 * whose cases act on the UI thread. Case 4 reveals the offered channels, 2 starts an Alipay
 * PayTask, 6 sends a WeChat PayReq, 1 checks the Alipay result, 5 handles server confirmation with
 * retries and 100 ticks the countdown. The host's popup is shown before a request and dismissed
 * when its reply arrives.
 */
package com.lanbenex.susong.ssfjn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.ResultDdSign;
import com.lanbenex.susong.entity.ResultZFOK;
import com.lanbenex.susong.entity.ResultZFPaylist;
import com.lanbenex.susong.http.ZfService;
import com.lanbenex.susong.zfb.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class DdxxFragment extends Fragment {
    private ZfService zfs;
    /**
     * Set in onCreateView by casting the host, so this fragment works only inside DdZfActivity.
     */
    private DdZfActivity mContext;
    /**
     * Matches case 1 in mHandler, which reads the Alipay result map.
     */
    private static final int SDK_PAY_FLAG = 1;
    private String mBankid;

    private IWXAPI api;//微信api控制器
    /**
     * Set by the three row click listeners so that exactly one is true after any click; the pay
     * button uses the one that is set.
     */
    private boolean mTp1 = false;
    private boolean mTp2 = false;
    private boolean mTp3 = false;
    private LinearLayout mWxpay, mZfbzfpay, mZgyhpay;
    private ImageView mType1, mType2, mType3;
    private String ddh;
    /**
     * Counts confirmation replies that were not "1": after the third such reply the screen gives
     * up, so GetDdOk is called at most three times per payment.
     */
    private int mIndex;
    private double je;
    private long datetime, datetime2;
    private TextView mText_yxq;

    @SuppressLint("ValidFragment")
    public DdxxFragment(String ddh, double je, long datetime, long datetime1) {
        this.ddh = ddh;
        this.je = je;
        this.datetime = datetime;
        this.datetime2 = datetime1;
    }

    /**
     * Kept so that each confirmation retry in case 5 sends the same Alipay result string.
     */
    private String mResultInfo;



    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // Each tick takes one second off. Once mLon reaches zero or below, nothing
                    // more is shown or scheduled: with 1000 left, the tick gives 0 and stops, and
                    // "0 : 0 : 1" stays on screen.
                    mLon -= 1000;
                    final String str = formatDuring(mLon);

                    if (mLon > 0) {
                        mText_yxq.setText(str);
                        mHandler.sendEmptyMessageDelayed(
                                100, 1020
                        );
                    }
                    break;
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 同步返回需要验证的信息
                    mResultInfo = payResult.getResult();
                    // The popup stays up after a success; it is dismissed when the confirmation
                    // reply arrives in case 5.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                        getTrueddjg(mResultInfo);
                    } else {
                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                        mContext.dismissPop();
                    }
                }
                break;
                case 2: {
                    mContext.dismissPop();
                    // Reply to the sign request used by the Alipay and bank rows; null means the
                    // call failed, and MSGCODE 0 carries the signed order string in SIGN.
                    ResultDdSign mResultDdSign = (ResultDdSign) msg.obj;
                    if (mResultDdSign == null) {
                        Toast.makeText(mContext, "网络连接错误，请稍后再次尝试。", Toast.LENGTH_SHORT).show();
                    } else {
                        if (mResultDdSign.MSGCODE == 0) {
                            final String orderInfo = mResultDdSign.SIGN;
                            Log.e("guji", "sign===" + orderInfo);


                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(mContext);
                                    // payV2 blocks until the user leaves the Alipay screen, and
                                    // the true flag shows its loading view.
                                    Map<String, String> result = alipay.payV2(orderInfo, true);
                                    Log.i("msp", result.toString());

                                    // The result map comes back through case 1 on the UI thread.
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };

                            // 必须异步调用
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            Toast.makeText(mContext, mResultDdSign.MSG.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
                case 4: {
                    mContext.dismissPop();
                    ResultZFPaylist mResultZFPaylist = (ResultZFPaylist) msg.obj;
                    if (mResultZFPaylist == null) {
                        Toast.makeText(mContext, "网络连接错误，请稍后再次尝试。", Toast.LENGTH_SHORT).show();
                    } else {
                        // Here MSGCODE is a string, unlike the int in ResultDdSign. Each listed
                        // entry can reveal a row and stores its BANKID as the row's tag, which the
                        // pay button reads; rows not in the list keep the visibility they have in
                        // the layout.
                        if (mResultZFPaylist.MSGCODE.equals("0")) {
                            for (ResultZFPaylist.PAYLISTBean item : mResultZFPaylist.PAYLIST) {
                                if (item.BANKID.equals("9998")) {
                                    mWxpay.setVisibility(View.VISIBLE);
                                    mWxpay.setTag(item.BANKID);
                                }
                                if (item.BANKID.equals("9999")) {
                                    mZfbzfpay.setVisibility(View.VISIBLE);
                                    mZfbzfpay.setTag(item.BANKID);
                                }
                                // The bank row is matched by PAYNAME, the other two rows by
                                // BANKID.
                                if (item.PAYNAME.equals("中国银行")) {
                                    mZgyhpay.setVisibility(View.VISIBLE);
                                    mZgyhpay.setTag(item.BANKID);
                                }
                            }
                        } else {
                            Toast.makeText(mContext, mResultZFPaylist.MSG.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
                case 5: {
                    mContext.dismissPop();
                    ResultZFOK mResultZFOK = (ResultZFOK) msg.obj;
                    if (mResultZFOK == null) {
                        Toast.makeText(mContext, "网络连接错误，请稍后再次尝试。", Toast.LENGTH_SHORT).show();
                    } else {
                        // "1" means the server confirms the payment; any other code retries
                        // through getTrueddjg until mIndex reaches 3.
                        if (mResultZFOK.MSGCODE.equals("1")) {
                            mContext.changeToSsfjnFragment();
                        } else {
                            mIndex++;
                            if (mIndex < 3) {
                                getTrueddjg(mResultInfo);
                            } else {
                                Toast.makeText(mContext, "请检查是否支付成功", Toast.LENGTH_SHORT).show();
                                mContext.finish();
                            }
                        }
                    }
                }
                break;

                case 6: {
                    mContext.dismissPop();
                    ResultDdSign mResultDdSign = (ResultDdSign) msg.obj;
                    if (mResultDdSign == null) {
                        Toast.makeText(mContext, "网络连接错误，请稍后再次尝试。", Toast.LENGTH_SHORT).show();
                    } else {
                        // For WeChat, SIGN holds a JSON object whose fields fill the PayReq; a
                        // reply that contains "retcode" is treated as an error and its "retmsg" is
                        // shown.
                        if (mResultDdSign.MSGCODE == 0) {
                            final String orderInfo = mResultDdSign.SIGN;
                            Log.e("guji", "sign===" + orderInfo);
                            //进行支付
                            JSONObject json = null;
                            try {
                                json = new JSONObject(orderInfo);
                                if (null != json && !json.has("retcode")) {
                                    PayReq req = new PayReq();
                                    req.appId = json.getString("appid");
                                    req.partnerId = json.getString("partnerid");
                                    req.prepayId = json.getString("prepayid");
                                    req.nonceStr = json.getString("noncestr");
                                    req.timeStamp = json.getString("timestamp");
                                    req.packageValue = json.getString("package");
                                    req.sign = json.getString("sign");
                                    req.extData = "app data"; // optional
                                    Toast.makeText(mContext, "正常调起支付", Toast.LENGTH_SHORT).show();
                                    // No reply comes back to this handler; the activity's onResume
                                    // reads the stored "wxback" value instead.
                                    api.sendReq(req);
                                } else {
                                    Log.d("PAY_GET", "返回错误" + json.getString("retmsg"));
                                    Toast.makeText(mContext, "返回错误" + json.getString("retmsg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            Toast.makeText(mContext, mResultDdSign.MSG.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Asks the server whether the order was really paid, using the chosen bank id, the Alipay
     * result and the order number; the reply arrives as case 5 about one second later. The
     * parameter has the same value as the mResultInfo field.
     */
    private void getTrueddjg(final String mResultInfo) {
        Log.d("ggg", "1");
        mContext.showPop();
        new Thread() {
            public void run() {
                // Sleeps in 100 ms steps until the host window has focus, so the request is not
                // sent before that.
                while (!mContext.hasWindowFocus()) {
                    try {
                        Thread.currentThread();
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Message msg = new Message();
                msg.what = 5;

                msg.obj = zfs.GetDdOk(mBankid, mResultInfo, ddh);

                mHandler.sendMessageDelayed(msg, 1000);
            }
        }.start();

    }

    private long mLon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // getActivity() is cast directly; any other host activity throws here.
        mContext = (DdZfActivity) getActivity();
        return inflater.inflate(R.layout.fragment_ddxx, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
        api = WXAPIFactory.createWXAPI(mContext, getString(R.string.weixin_id));
        api.registerApp(getString(R.string.weixin_id));
        SharedPreferences prefs = mContext.getSharedPreferences("tdhssfwzf",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The order number is cleared here and stored again only when the WeChat channel is
        // chosen.
        editor.putString("ddh", "");
        editor.commit();
        zfs = new ZfService(mContext);


        Button xd = (Button) getView().findViewById(R.id.xd);
        xd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTp1) {
                    // The bank id comes from the tag set in case 4.
                    mBankid = mWxpay.getTag().toString();
                    Log.d("ggg", "2");
                    mContext.showPop();
                    new Thread() {
                        public void run() {
                            while (!mContext.hasWindowFocus()) {
                                try {
                                    Thread.currentThread();
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            SharedPreferences prefs = mContext.getSharedPreferences("tdhssfwzf",
                                    Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            // The current order number is saved under "ddh" before the WeChat sign
                            // request.
                            editor.putString("ddh", ddh);
                            editor.commit();
                            Message msg = new Message();
                            msg.what = 6;
                            msg.obj = zfs.getDdSign(mBankid, ddh);
                            mHandler.sendMessageDelayed(msg, 2000);
                        }
                    }.start();

                } else if (mTp2) {
                    // This branch does not wait for window focus before its request.
                    mBankid = mZfbzfpay.getTag().toString();
                    Log.d("ggg", "3");
                    mContext.showPop();
                    new Thread() {
                        public void run() {
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = zfs.getDdSign(mBankid, ddh);
                            mHandler.sendMessageDelayed(msg, 2000);
                        }
                    }.start();

                } else if (mTp3) {
                    mBankid = mZgyhpay.getTag().toString();
                    Log.d("ggg", "4");
                    mContext.showPop();
                    new Thread() {
                        public void run() {
                            while (!mContext.hasWindowFocus()) {
                                try {
                                    Thread.currentThread();
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                            Message msg = new Message();
                            // The bank row also posts case 2, so it goes through the same Alipay
                            // PayTask path.
                            msg.what = 2;
                            msg.obj = zfs.getDdSign(mBankid, ddh);
                            mHandler.sendMessageDelayed(msg, 2000);
                        }
                    }.start();

                } else {
                    Toast.makeText(mContext, "未选择支付方式", Toast.LENGTH_SHORT).show();
                }
            }
        });

        TextView text_ddh = (TextView) getView().findViewById(R.id.text_ddh);
        TextView text_je = (TextView) getView().findViewById(R.id.text_je);
        mText_yxq = (TextView) getView().findViewById(R.id.text_yxq);
        mWxpay = (LinearLayout) getView().findViewById(R.id.wxpay);
        mZfbzfpay = (LinearLayout) getView().findViewById(R.id.zfbpay);
        mZgyhpay = (LinearLayout) getView().findViewById(R.id.zgyhpay);
        mType1 = (ImageView) getView().findViewById(R.id.type1);
        mType2 = (ImageView) getView().findViewById(R.id.type2);
        mType3 = (ImageView) getView().findViewById(R.id.type3);
        mWxpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTp1 = true;
                mTp2 = false;
                mTp3 = false;
                mType1.setImageResource(R.mipmap.duiguo);
                mType2.setImageResource(R.mipmap.kongguo);
                mType3.setImageResource(R.mipmap.kongguo);
            }
        });
        mZfbzfpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTp1 = false;
                mTp2 = true;
                mTp3 = false;
                mType1.setImageResource(R.mipmap.kongguo);
                mType2.setImageResource(R.mipmap.duiguo);
                mType3.setImageResource(R.mipmap.kongguo);
            }
        });
        mZgyhpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTp1 = false;
                mTp2 = false;
                mTp3 = true;
                mType1.setImageResource(R.mipmap.kongguo);
                mType2.setImageResource(R.mipmap.kongguo);
                mType3.setImageResource(R.mipmap.duiguo);
            }
        });

        text_ddh.setText(ddh);
        // The amount is shown as a double followed by the currency unit.
        text_je.setText(je + "元");
        setTime();
        // Loads the offered payment channels once the window has focus; case 4 reveals them.
        new Thread() {
            public void run() {
                while (!mContext.hasWindowFocus()) {
                    try {
                        Thread.currentThread();
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Message msg = new Message();
                msg.what = 4;

                msg.obj = zfs.getGetPaylist();

                mHandler.sendMessageDelayed(msg, 1000);
            }
        }.start();

    }

    /**
     * Replaced by setTime as soon as the view is set up.
     */
    private String time = "30:00";

    private void setTime() {
        // An end time earlier than the start shows "00:00" with no countdown. Otherwise the
        // difference is shown and ticked: 1,000,000 and 2,800,000 give 1,800,000 ms, shown as "0 :
        // 30 : 0". Equal times show "0 : 0 : 0" and the first tick stops at once.
        if (datetime > datetime2) {
            time = "00:00";
            mText_yxq.setText(time);
        } else {
            mLon=datetime2 - datetime;
            Log.e("guji","datetime==="+datetime);
            Log.e("guji","mLon==="+mLon);
            String s = formatDuring(mLon);
            Log.e("guji","s==="+s);
            time = s;
            mText_yxq.setText(time);
            mHandler.sendEmptyMessageDelayed(
                    100, 1050);
        }
    }
    /**
     * Splits milliseconds into hours, minutes and seconds with no zero padding: 3,723,000 gives "1
     * : 2 : 3". Whole days are dropped, so 90,000,000 (25 hours) gives "1 : 0 : 0".
     */
    public String formatDuring(long mss) {
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss % (1000 * 60)) / 1000;
        return hours + " : " + minutes
                + " : " + seconds;
    }
}
