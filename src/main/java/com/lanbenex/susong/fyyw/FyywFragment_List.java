/*
 * Shows a paged list in a pull-to-refresh layout and opens the tapped row in the host activity's
 * detail view. Two RequestData tasks share one offset field: refresh resets it to zero, clears the
 * list and fetches the first page, while load-more fetches the page starting at the current
 * offset. Both post their result to one Handler, which appends the rows, advances the offset by
 * the number received and reports completion to the layout. The offset also tells the handler
 * which operation a result belongs to: above zero it is handled as a load-more, otherwise as a
 * refresh.
 */
package com.lanbenex.susong.fyyw;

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

public class FyywFragment_List extends Fragment {
    private Context mContext;
    private SharedPreferencesService sps;
    private PullToRefreshLayout freshLayout;
    private PullableListView listView;
    private SsxzAdapter adapter;
    /**
     * Number of rows held so far, used as the next request's start offset. For example, a refresh
     * returning 40 rows sets it to 40, the next load-more asks from "40", and 15 more rows bring
     * it to 55.
     */
    private int position = 0;
    private RequestData refresh;
    private RequestData loadmore;
    private List<MContent.MRow> data;
    /**
     * Bound to the thread that creates the fragment, so list and layout updates happen there
     * wherever the requests ran.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    MContent content = (MContent) msg.obj;
                    if (content.getResult()) {
                        List<MContent.MRow> list = content.getRow();
                        // A load-more result. A null or empty page passes 2 to loadmoreFinish and
                        // leaves the offset unchanged, so another pull asks for the same offset
                        // again.
                        if (position > 0) {
                            if (list == null || list.size() < 1) {
                                freshLayout.loadmoreFinish(2);
                            } else {
                                position += list.size();
                                data.addAll(list);
                                freshLayout.loadmoreFinish(0);
                            }
                        } else {
                            Log.d("list.size", "" + position);
                            // A refresh result separates null rows (1) from an empty page (2).
                            // Only a non-empty page moves the offset off zero, so after an empty
                            // refresh a later load-more result is also handled in this branch.
                            if (list == null) {
                                freshLayout.refreshFinish(1);
                            } else if (list.size() < 1) {
                                freshLayout.refreshFinish(2);
                            } else {
                                position += list.size();
                                data.addAll(list);
                                freshLayout.refreshFinish(0);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else if (position > 0) {
                        freshLayout.loadmoreFinish(1);
                    } else {
                        freshLayout.refreshFinish(1);
                    }
                    break;
                case 1:
                    // Clearing happens here rather than in the request task, so the list is only
                    // changed on the handler's thread.
                    data.clear();
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ssxz_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        mContext=getActivity();
        sps = new SharedPreferencesService(mContext);
        listView = (PullableListView) getView().findViewById(R.id.listview);
        freshLayout = (PullToRefreshLayout) getView().findViewById(R.id.refresh_view);
        // An existing list is kept if init runs again on the same fragment instance; only the
        // adapter and listeners are rebuilt around it.
        if (data == null) {
            data = new ArrayList<>();
        }
        adapter = new SsxzAdapter(mContext, data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Requires the host to be FyywActivity; under any other activity the cast on the
                // next line throws.
                LogcatUtil.d("url",data.get(position).getUrl());
                ((FyywActivity)mContext).changeToDetail(data.get(position).getUrl());
            }
        });
        refresh = new RequestData(mContext) {
            @Override
            public void run() {
                // Resetting the offset first makes the handler treat this result as a refresh.
                // Message 1 is queued before the result message on the same handler, so the old
                // rows are cleared before the new page is appended.
                position = 0;
                handler.sendEmptyMessage(1);
                MContent content = AppContent.getResourceList(
                        Constants.SERVICE_IP + "/mmp", "诉讼服务", "320600", "SSFW_105",
                        null, null, null, null, "" + position, "40", true);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = content;
                handler.sendMessage(msg);
            }
        };
        // Reads position when it runs, so it continues from wherever the last result left the
        // offset.
        loadmore = new RequestData(mContext) {
            @Override
            public void run() {
                MContent content = AppContent.getResourceList(
                        Constants.SERVICE_IP + "/mmp", "诉讼服务", "320600", "SSFW_105",
                        null, null, null, null, "" + position, "40", true);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = content;
                handler.sendMessage(msg);
            }
        };
        freshLayout.setOnRefreshListener(new ListViewListener(refresh, loadmore));
        // Starts the first refresh at once instead of waiting for the user to pull.
        freshLayout.autoRefresh();
    }
}
