/*
 * Shows a pull-to-refresh list of rows fetched through AppContent.getResourceList and opens a
 * tapped row's detail through BsznActivity. Two RequestData jobs share the position counter:
 * refresh resets it to zero and clears the list first, while load-more fetches from the current
 * count. Both jobs post their MContent result to handler. The handler appends rows, advances
 * position, ends the refresh or load-more indicator and redraws the adapter; a position of zero is
 * what marks a result as belonging to a refresh. The data list and position live on the fragment,
 * while views, adapter and jobs are rebuilt in each init.
 */
package com.lanbenex.susong.bszn;

import com.lanbenex.susong.http.Constants;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanbenex.commonview.pulltorefresh.PullToRefreshLayout;
import com.lanbenex.commonview.pulltorefresh.listview.ListViewListener;
import com.lanbenex.commonview.pulltorefresh.listview.PullableListView;
import com.lanbenex.mobile.mutil.android.content.AppContent;
import com.lanbenex.mobile.mutil.android.content.MContent;
import com.lanbenex.susong.R;
import com.lanbenex.susong.ssxz.SsxzAdapter;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.util.RequestData;
import com.lanbenex.susong.util.SharedPreferencesService;

import java.util.ArrayList;
import java.util.List;

public class BsznFragment_List extends Fragment{
    private Context mContext;
    private SharedPreferencesService sps;
    private PullableListView listView;
    private PullToRefreshLayout freshLayout;
    /**
     * Number of rows loaded so far. It is sent as the start argument of each request, and handler
     * uses it to tell a refresh result (zero) from a load-more result.
     */
    private int position = 0;
    /**
     * Kept across init calls so a re-created view reuses the rows already loaded. The adapter
     * wraps this same list, so changes only need notifyDataSetChanged.
     */
    private List<MContent.MRow> data;
    private SsxzAdapter adapter;
    private RequestData refresh;
    private RequestData loadmore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ssxz_list, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        mContext = getActivity();
        sps = new SharedPreferencesService(mContext);
        listView = (PullableListView) getView().findViewById(R.id.listview);
        freshLayout = (PullToRefreshLayout) getView().findViewById(R.id.refresh_view);
        if (data == null){
            data = new ArrayList<>();
        }
        adapter = new SsxzAdapter(mContext, data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position parameter here is the tapped row index and shadows the loaded-row
                // counter field. The hosting activity must be a BsznActivity, or the cast on the
                // next line fails.
                LogcatUtil.d("url",data.get(position).getUrl());
                ((BsznActivity)mContext).changeToDetail(data.get(position).getUrl());

            }
        });

        refresh = new RequestData(mContext) {

            @Override
            public void run() {
                // Resetting before the request makes the fetch start from the first row and routes
                // its result to the refresh branch of handler.
                position = 0;
                // Message 1 clears the list. It is queued to the same handler before the result
                // message, so the clear is handled first and the new rows are not appended to the
                // old ones.
                handler.sendEmptyMessage(1);
                MContent content =
                        AppContent
                                .getResourceList(
                                        Constants.SERVICE_IP + "/mmp",
                                        "诉讼服务",
                                        "320600",
                                        "SSFW_105",
                                        null,
                                        null,
                                        null,
                                        null,
                                        position+"",
                                        40+"",
                                        true);

                Message msg = new Message();
                msg.what = 0;
                msg.obj = content;
                handler.sendMessage(msg);
            }
        };

        loadmore = new RequestData(mContext) {

            @Override
            public void run() {
                // Unlike refresh, the counter is not reset here, so the request starts after the
                // rows already shown; for example, after 40 loaded rows it sends "40" as the start
                // argument.
                MContent content =
                        AppContent
                                .getResourceList(
                                        Constants.SERVICE_IP + "/mmp",
                                        "诉讼服务",
                                        "320600",
                                        "SSFW_105",
                                        null,
                                        null,
                                        null,
                                        null,
                                        position+"",
                                        40+"",
                                        true);

                Message msg = new Message();
                msg.what = 0;
                msg.obj = content;
                handler.sendMessage(msg);
            }
        };

        //设置监听
        freshLayout.setOnRefreshListener(new ListViewListener(refresh,loadmore));
        //自动刷新
        freshLayout.autoRefresh();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    MContent content = (MContent) msg.obj;
                    // A result whose getResult() is false leaves the list unchanged and ends the
                    // request with state 1.
                    if (content.getResult()) {
                        List<MContent.MRow> list = content.getRow();
                        // The branch is decided by the counter, not by which job ran. If a refresh
                        // got no rows, position is still zero, so a following load-more result
                        // also ends through refreshFinish.
                        if (position > 0) {
                            if (list == null || list.size()<1) {
                                freshLayout.loadmoreFinish(2);
                            } else {
                                // Worked example: a refresh returning 40 rows sets position to 40,
                                // and a load-more then returning 15 rows sets it to 55. A
                                // load-more returning none leaves it at 55 and calls
                                // loadmoreFinish(2).
                                position += list.size();
                                data.addAll(list);
                                freshLayout.loadmoreFinish(0);
                            }
                        } else {
                            Log.d("list.size", position  + "");
                            // A null row list ends the refresh with 1 and an empty one with 2;
                            // rows end it with 0 after being appended.
                            if (list == null) {
                                freshLayout.refreshFinish(1);
                            } else if(list.size()<1){
                                freshLayout.refreshFinish(2);
                            }else {
                                position += list.size();
                                data.addAll(list);
                                freshLayout.refreshFinish(0);
                            }
                        }
                        // Runs for every successful result, including empty ones.
                        adapter.notifyDataSetChanged();
                    } else if (position > 0) {
                        freshLayout.loadmoreFinish(1);
                    } else {
                        freshLayout.refreshFinish(1);
                    }
                    break;
                case 1:{
                    // Sent by refresh before its request, so the list empties while the new page
                    // loads.
                    data.clear();
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    };

}
