/*
 * Lists messages for the cases in AjConfig.dataList with pull-to-refresh paging, and opens the
 * detail screen for a tapped row. init builds comma-joined lsh and sqrxh strings from the cases.
 * The refresh and loadmore tasks then call LyfgService.getLiuYanList with zt, those strings and
 * the current offset, and post the list to the handler. Unlike LxfsFragment_List, the replies
 * carry no marker. The handler treats a reply as load-more when position is above 0, which is why
 * refresh resets position before its request.
 */
package com.lanbenex.susong.lyfg;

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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanbenex.commonview.pulltorefresh.PullToRefreshLayout;
import com.lanbenex.commonview.pulltorefresh.listview.ListViewListener;
import com.lanbenex.commonview.pulltorefresh.listview.PullableListView;
import com.lanbenex.susong.R;
import com.lanbenex.susong.data.AjConfig;
import com.lanbenex.susong.entity.LyfgItem;
import com.lanbenex.susong.http.LyfgService;
import com.lanbenex.susong.util.RequestData;
import com.lanbenex.susong.util.SharedPreferencesService;

import java.util.ArrayList;
import java.util.HashMap;

public class LiuYanListFragment extends Fragment {
    private Context mContext;
    private PullableListView listView;
    private LyfgAdapter adapter;
    private ArrayList<LyfgItem> data;
    private RequestData refresh, loadmore;
    private PullToRefreshLayout freshLayout;
    private SharedPreferencesService sps;
    private int position = 0;
    private LinearLayout xj;
    /**
     * zt is assigned only here, so every request sends it as is.
     */
    private String zt = "", lsh = "", sqrxh = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lyfg_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {

        mContext = getActivity();
        // Joins each case's values with commas, so cases with ajlsh A and B give "A,B" once the
        // trailing comma is cut. A missing key adds the text "null". Started afresh: the activity
        // reuses this fragment, so init runs again on each return to the list.
        lsh = "";
        sqrxh = "";
        for (HashMap<String, String> data : AjConfig.dataList) {
            lsh += data.get("ajlsh") + ",";
            sqrxh += data.get("sqrxh") + ",";
        }
        // The trailing comma is cut only when something was appended; an empty dataList leaves
        // both strings empty.
        if (lsh.length() != 0)
            lsh = lsh.substring(0, lsh.length() - 1);
        if (sqrxh.length() != 0)
            sqrxh = sqrxh.substring(0, sqrxh.length() - 1);
        sps = new SharedPreferencesService(mContext);
        xj = (LinearLayout) getView().findViewById(R.id.xj);
        // Casts the host to LyfgActivitiy, so tapping xj works only inside that activity.
        xj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LyfgActivitiy) mContext).changeToCailiaoSqFragment();
            }
        });
        listView = (PullableListView) getView().findViewById(R.id.listview);
        freshLayout = (PullToRefreshLayout) getView().findViewById(R.id.refresh_view);
        // Rows already loaded are kept across init calls on the same instance, and the new adapter
        // wraps the same list.
        if (data == null)
            data = new ArrayList<>();
        adapter = new LyfgAdapter(mContext, data);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This local lsh is the tapped row's own id, and it shadows the joined field of
                // the same name.
                String lsh = data.get(position).getLsh();
                String xh = data.get(position).getXh();
                // Both ids must be non-null and non-empty, because the detail screen needs the
                // pair to look up the message.
                if (lsh == null || lsh.equals("") || xh == null || xh.equals("")) {
                    Toast.makeText(mContext, "材料信息不完整,无法查看详情", Toast.LENGTH_SHORT).show();
                } else
                    ((LyfgActivitiy) mContext).changeToCailiaoDetailFragment(lsh, xh);
            }
        });
        refresh = new RequestData(mContext) {
            @Override
            public void run() {
                // Zeroing position before the request is what makes the handler route this reply
                // down the refresh branch.
                position = 0;
                // Message 1 empties the list and the adapter before the first page arrives.
                handler.sendEmptyMessage(1);
                ArrayList<LyfgItem> temp = LyfgService.getLiuYanList(zt, sqrxh, lsh, "" + position);

                Message msg = new Message();
                msg.what = 0;
                msg.obj = temp;
                handler.sendMessage(msg);
            }
        };
        loadmore = new RequestData(mContext) {
            @Override
            public void run() {
                // Asks for rows after those already shown, using position as the offset, for
                // example "20" after a first page of 20.
                ArrayList<LyfgItem> temp = LyfgService.getLiuYanList(zt, sqrxh, lsh, "" + position);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = temp;
                handler.sendMessage(msg);
            }
        };
        freshLayout.setOnRefreshListener(new ListViewListener(refresh, loadmore));
        freshLayout.autoRefresh();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ArrayList<LyfgItem> temp = (ArrayList<LyfgItem>) msg.obj;
                    // A null list is reported through refreshFinish(1) or loadmoreFinish(1),
                    // chosen by the offset as below.
                    if (temp != null) {
                        // A nonzero offset means a page has already been added since the last
                        // reset, so this reply is taken as load-more.
                        if (position > 0) {
                            if (temp.size() < 1) {
                                // An empty page ends load-more with code 2 and leaves the offset
                                // unchanged.
                                freshLayout.loadmoreFinish(2);
                            } else {
                                // For example, position 20 plus a page of 15 rows gives 35, which
                                // becomes the next offset.
                                position += temp.size();
                                data.addAll(temp);
                                freshLayout.loadmoreFinish(0);
                            }
                        } else {
                            Log.d("list.size", position + "");
                            if (temp.size() < 1) {
                                freshLayout.refreshFinish(2);
                            } else {
                                // After a refresh, the first page's size becomes the next offset.
                                position += temp.size();
                                data.addAll(temp);
                                freshLayout.refreshFinish(0);
                            }
                        }
                        // Runs after either branch, whether or not rows were added.
                        adapter.notifyDataSetChanged();
                    } else {
                        if (position > 0)
                            freshLayout.loadmoreFinish(1);
                        else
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
