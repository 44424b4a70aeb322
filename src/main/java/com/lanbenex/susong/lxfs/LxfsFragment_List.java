/*
 * Shows a pull-to-refresh list of rows fetched from AppContent.getResourceList in pages of 40, and
 * forwards a tapped row's URL to LxfsActivity.changeToDetail. Two RequestData tasks, refresh and
 * loadmore, are handed to a ListViewListener. Both tasks post their result to the handler, which
 * appends rows, advances position and reports an outcome code to the PullToRefreshLayout. Rows are
 * added and cleared only inside the handler, on the list that also backs the adapter.
 */
package com.lanbenex.susong.lxfs;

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

public class LxfsFragment_List extends Fragment {


    private Context mContext;
    private PullableListView listView;
    private SsxzAdapter adapter;
    private List<MContent.MRow> data;
    private RequestData refresh, loadmore;
    private PullToRefreshLayout freshLayout;
    private SharedPreferencesService sps;
    /**
     * Offset of the next page, equal to the rows received since the last refresh. For example,
     * pages of 40 and 12 rows leave it at 52. Load-more replies are marked on their message so
     * the handler can tell them from a refresh.
     */
    private int position = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ssxz_list,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init(){
        mContext = getActivity();
        sps = new SharedPreferencesService(mContext);
        listView = (PullableListView) getView().findViewById(R.id.listview);
        freshLayout = (PullToRefreshLayout) getView().findViewById(R.id.refresh_view);
        // Existing rows survive if init runs again on the same instance; the adapter is rebuilt
        // over that same list.
        if (data == null)
            data = new ArrayList<>();
        adapter = new SsxzAdapter(mContext,data);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Here position is the tapped index from the click callback, not the paging field.
                LogcatUtil.d("url",data.get(position).getUrl());
                ((LxfsActivity)mContext).changeToDetail(data.get(position).getUrl());
            }
        });
        refresh = new RequestData(mContext) {
            @Override
            public void run() {
                // Resets the offset so the refresh asks for the first page; message 1 makes the
                // handler empty the list before the new page is added.
                position = 0;
                handler.sendEmptyMessage(1);
                // The offset goes out as text, with "40" as the page size; the offset is read at
                // call time.
                MContent mContent = AppContent.getResourceList(Constants.SERVICE_IP + "/mmp","诉讼服务","320600","SSFW_113",null,null,null,null,position+"","40",true);
                Message message = new Message();
                message.what = 0;
                message.obj = mContent;
                handler.sendMessage(message);
            }
        };
        loadmore = new RequestData(mContext) {
            @Override
            public void run() {
                // Requests the page that starts at the current offset, for example "40" after a
                // first page of 40 rows.
                MContent mContent = AppContent.getResourceList(Constants.SERVICE_IP + "/mmp","诉讼服务","320600","SSFW_113",null,null,null,null,position+"","40",true);
                Message message = new Message();
                message.what = 0;
                message.arg1 = 1;
                message.obj = mContent;
                handler.sendMessage(message);
            }
        };
        freshLayout.setOnRefreshListener(new ListViewListener(refresh,loadmore));
        // Starts the first load once the view is set up.
        freshLayout.autoRefresh();
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    MContent mContent = (MContent)msg.obj;
                    // A failed result gives code 1 to whichever action is running, and the adapter
                    // is left untouched.
                    if (mContent.getResult()){
                        List<MContent.MRow> list = mContent.getRow();
                        // A reply marked by arg1 comes from load-more, so it is a further page.
                        if (msg.arg1 == 1){
                            // For load-more, a null list and an empty list both report code 2,
                            // while a refresh separates them, reporting 1 for null and 2 for
                            // empty.
                            if (list == null||list.size()<1){
                                freshLayout.loadmoreFinish(2);
                            }else {
                                // For example, with position at 40, a load-more page of 12 rows
                                // moves it to 52 and adds those rows after the first 40.
                                position += list.size();
                                data.addAll(list);
                                freshLayout.loadmoreFinish(0);
                            }
                        }else {
                            Log.d("list.size",position+"");
                            if (list == null){
                                freshLayout.refreshFinish(1);
                            }else if(list.size()<1){
                                freshLayout.refreshFinish(2);
                            }else {
                                // After the reset, the first page of 40 rows leaves position at
                                // 40.
                                position += list.size();
                                data.addAll(list);
                                freshLayout.refreshFinish(0);
                            }
                        }
                        // Refreshes the view only after a successful reply; the list may be
                        // unchanged when the page was null or empty.
                        adapter.notifyDataSetChanged();
                    }else if (msg.arg1 == 1){
                        freshLayout.loadmoreFinish(1);
                    }else {
                        freshLayout.refreshFinish(1);
                    }
                    break;
                case 1:
                    // Handles the clear request that refresh posts before it fetches.
                    data.clear();
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };
}
