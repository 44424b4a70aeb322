/*
 * Lists appointments for a case the user picks. Touching the case-number field opens a drop-down
 * of cases taken from AjConfig.dataList. Picking one stores its ajlsh and sqrxh in lsh and dsrxh
 * and starts the request built in initNet. That request posts message 0 to show a progress dialog,
 * calls service.getWDYY with those two values and posts the result as message 1. mHandler then
 * fills listdata, which is shared with the list's adapter, and a tapped row's map goes to the
 * registered OnWodeYYItemClickedListener.
 */
package com.lanbenex.susong.wsyj;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.data.AjConfig;
import com.lanbenex.susong.http.WsyjService;
import com.lanbenex.susong.jdcx.JdcxActivity;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.util.RequestData;
import com.lanbenex.susong.util.SharedPreferencesService;
import com.lanbenex.susong.view.CustomProgressDialog;
import com.lanbenex.susong.view.DropDownWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WodeYYFragment extends Fragment {

    WsyjService service;
    private CustomProgressDialog progressDialog; // 提示框

    private ListView listview;
    private SharedPreferencesService sps;
    private DBManager dbManager;

    private EditText dqah;
    private DropDownWindow ahDropDownWindow;
    private PopupWindow popup;
    private SimpleAdapter adapter;
    private SimpleAdapter ahAdapter;
    /**
     * Null until the first touch on the case field; from then on it refers to the same list object
     * as AjConfig.dataList, not a copy.
     */
    private ArrayList<HashMap<String, String>> ahList = null;

    /**
     * The adapter's backing list; it is only changed in place, so the adapter keeps seeing it.
     */
    private List<HashMap<String, String>> listdata = new ArrayList<>();

    /**
     * Request parameters for getWDYY, set from the picked case before each request.
     */
    private String dsrxh = "";
    private String lsh = "";

    /**
     * Set by the host activity; while it is null, taps on rows do nothing.
     */
    private OnWodeYYItemClickedListener listener;

    public void setOnWodeYYItemClickedListener(OnWodeYYItemClickedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        JdcxActivity.mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_wodeyuyue, container, false);

        listview = (ListView) view.findViewById(R.id.listview);
        dqah = (EditText) view.findViewById(R.id.ah); // 立案号
        service = new WsyjService(JdcxActivity.mContext);
        sps = new SharedPreferencesService(JdcxActivity.mContext);
        dbManager = new DBManager(JdcxActivity.mContext);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter and the request object are created here, before setOnclcik lets a pick start
        // a request.
        initListView();
        initNet(); // 初始化线程
        setOnclcik();
    }

    private void setOnclcik() {
        dqah.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Reacts only on release, so one tap opens the drop-down once instead of once per
                // touch event.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Built once on the first touch; later touches reuse the same list and
                    // adapter.
                    if (null == ahList) {
                        ahList = AjConfig.dataList;
                        ahAdapter = new SimpleAdapter(JdcxActivity.mContext, ahList, R.layout.dropdown_item, new String[]{"ajh"}, new int[]{R.id.itemName});
                    }
                    int size = ahList.size();
                    if (size == 0) {
                        Toast.makeText(JdcxActivity.mContext, "你当前没有案件！", Toast.LENGTH_SHORT).show();
                    } else {
                        showAhPopWindow();
                    }
                }
                // Returning true consumes every touch, so the EditText's own touch handling does
                // not run; the field's text comes from the drop-down pick.
                return true;
            }
        });
    }

    RequestData requestWOlist;

    private void initNet() {
        requestWOlist = new RequestData(JdcxActivity.mContext) {
            @Override
            public void run() {
                // Message 0 makes mHandler show the progress dialog; message 1 carries getWDYY's
                // result, null or a map, to be parsed.
                mHandler.sendEmptyMessage(0); // 开启动画
                Message msg = new Message();
                msg.what = 1;
                // lsh and dsrxh are read when run executes, so the request uses the values stored
                // by the latest pick.
                msg.obj = service.getWDYY(lsh, dsrxh);
                mHandler.sendMessage(msg); // 把Message对象传递给mHandler，关闭等待框，处理数据
            }
        };
    }

    private void initListView() {
        adapter = new SimpleAdapter(JdcxActivity.mContext, listdata, R.layout.wsyj_list_item2,
                new String[]{"ah", "sqsj", "zt"}, new int[]{R.id.tv_ah, R.id.tv_sqsj, R.id.tv_state});
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.OnItemClicked(listdata.get(position));
                }

            }
        });

    }

    /**
     * Expects ahAdapter to exist, which the touch handler ensures before calling; the window is
     * created once, anchored to dqah, and shown again on later calls.
     */
    public void showAhPopWindow() {
        if (null == ahDropDownWindow) {
            ahDropDownWindow = new DropDownWindow(JdcxActivity.mContext, dqah);
            ahDropDownWindow.setAdapter(ahAdapter);
            ahDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Map<String, String> map = ahList.get(position);
                            // The tag keeps the picked index, and the field shows the case's
                            // ajlsh, while the drop-down rows show ajh.
                            dqah.setTag(position);
                            dqah.setText(map.get("ajlsh"));
                            ahDropDownWindow.dismiss();
                            lsh = map.get("ajlsh");
                            dsrxh = map.get("sqrxh");
                            LogcatUtil.d("data", "map = " + map.toString());
                            // Starts the same RequestData built in initNet, now carrying this
                            // case's lsh and dsrxh.
                            requestWOlist.start();
                        }
                    }
            );
        }
        ahDropDownWindow.showAsDropDown(dqah);
    }

    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the fragment,
     * and handleMessage runs there.
     */
    Handler mHandler = new Handler() {

        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The dialog is built on the first request and reused after that.
                    if (null == progressDialog) {
                        progressDialog = new CustomProgressDialog(JdcxActivity.mContext, "正在请求数据");
                    }
                    progressDialog.show();
                    break;
                case 1:
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (null == msg.obj) {
                        Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    HashMap<String, Object> map_ap = (HashMap<String, Object>) msg.obj;
                    // String.valueOf turns a missing value into "null", so a map without "code"
                    // goes to the final network-error branch, as does any value other than "true"
                    // or "false".
                    String code_ap = String.valueOf(map_ap.get("code"));
                    if ("true".equals(code_ap)) {
                        // A count of 0, whether stored as the number 0 or as the string "0",
                        // becomes "0" and leaves the current rows on screen.
                        String count_ap = String.valueOf(map_ap.get("count"));
                        if ("0".equals(count_ap)) {
                            Toast.makeText(getActivity(), "无数据更新", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        List<HashMap<String, String>> data = (List<HashMap<String, String>>) map_ap.get("listdata");
                        // Rows of the earlier case are replaced by the rows of the current one.
                        listdata.clear();
                        listdata.addAll(data);
                        // Needed because the adapter was given listdata itself, so in-place edits
                        // appear only after this notification.
                        adapter.notifyDataSetChanged();

                    } else if ("false".equals(code_ap)) {
                        String msg_ap = String.valueOf(map_ap.get("msg"));
                        Toast.makeText(getActivity(), msg_ap, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }


    };

    /**
     * Implemented by the host activity, which receives the tapped row's map: the same object held
     * in listdata.
     */
    interface OnWodeYYItemClickedListener {
        void OnItemClicked(HashMap<String, String> map);
    }
}
