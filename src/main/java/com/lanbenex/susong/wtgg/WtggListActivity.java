/*
 * Shows a paged list of announcements fetched from FyggService with the type "wtgg", and opens a
 * tapped entry's url in WebViewActivity. onCreate wires the views and calls initData, which binds
 * MyAdapter to the shared data list and then triggers onRefresh. Both onRefresh and the list's
 * load-more callback go through loadData, which runs the request on a worker thread and posts the
 * result to handler on the main thread. The field position serves both as the paging offset sent
 * to the server and as the test for a first page versus an appended page. Search criteria travel
 * to WtggSearchActivity and come back in onActivityResult, which restarts paging.
 */
package com.lanbenex.susong.wtgg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.WebViewActivity;
import com.lanbenex.susong.http.FyggService;
import com.lanbenex.susong.util.NetworkUtils;
import com.lanbenex.susong.util.SharedPreferencesService;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.CustomListView;
import com.lanbenex.susong.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WtggListActivity extends Activity implements CustomListView.ILoadListener {

    private Context mContext;
    private ImageView back;
    private TextView search;
    private TextView title;
    private CustomListView mListView;
    private MyAdapter myAdapter;
    private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
    /**
     * Offset of the next page to request. onRefresh resets it to 0, and each non-empty response
     * advances it by its row count, so after a first page of 10 rows the next load sends "10". A
     * value below 1 marks the pending request as a first page.
     */
    private int position = 0;
    /**
     * Bumped on every refresh; a response tagged with an older value belongs to an earlier query.
     */
    private int requestSeq = 0;
    private CustomProgressDialog dialog;
    private NetworkUtils networkUtils;
    //是否显示
    private boolean show = true;
    private SharedPreferencesService spfService;
    //当前登录用户信息
    private String xyyhdm;
    private String yhxm;
    
    /**
     * Current search criteria, empty until the search screen returns. They prefill that screen
     * each time it opens, but only court, dsr, ah, ksrq and jsrq are sent with the request.
     */
    private String ah = "";
    private String court = "";
    private String courtText = "";
    private String lx = "";
    private String lxText = "";
    private String dsr = "";
    private String ayms = "";
    private String ksrq = "";
    private String jsrq = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ktgg_list);
        mContext = this;
        show = true;
        networkUtils = new NetworkUtils(mContext);
        mListView = (CustomListView) findViewById(R.id.listView);
        mListView.setLoadListener(this);
        back = (ImageView) findViewById(R.id.back);
        search = (TextView) findViewById(R.id.search);
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.wtgg);
        spfService = new SharedPreferencesService(mContext);
        xyyhdm = spfService.getXyyhdm();
        yhxm = spfService.getYhxm();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The clicked row index is one past the matching data index, so position 1 reads
                // data entry 0.
                String url = Util.trim(data.get(position - 1).get("url"));
                
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("from", "wtgg");
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
        search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent= new Intent(mContext,WtggSearchActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("ah", ah);
                bundle.putString("court", court);
                bundle.putString("courtText", courtText);
                bundle.putString("lx", lx);
                bundle.putString("lxText", lxText);
                bundle.putString("dsr", dsr);
                bundle.putString("ayms", ayms);
                bundle.putString("ksrq", ksrq);
                bundle.putString("jsrq", jsrq);
                intent.putExtras(bundle);
                // Request code 0; onActivityResult chooses what to do by resultCode alone.
                startActivityForResult(intent,0);
            }
        });
        dialog = new CustomProgressDialog(mContext, "数据加载...");
        // The dialog must exist before initData, because the first loadData may show it.
        initData();
    }

    /**
     * Binds a fresh adapter to the same list object that the handler later fills, so clearing or
     * appending to data and then calling notifyDataSetChanged is enough to redraw. The adapter
     * must exist before onRefresh runs, since onRefresh notifies it.
     */
    private void initData() {
        if (data == null) {
            data = new ArrayList<Map<String, String>>();
        }
        data.clear();
        myAdapter = new MyAdapter(mContext, data);
        mListView.setAdapter(myAdapter);
        this.onRefresh();
    }

    /**
     * With no connection, no request is made and openNetwork is called instead. The progress
     * dialog is shown only for a first-page load. seq is read on the calling thread before the
     * worker starts, so a later refresh that bumps requestSeq makes this response stale. position
     * is read inside the worker, so the offset sent is its value at the moment the thread runs.
     */
    public void loadData() {
        if (networkUtils.isNetworkConnected()) {
            if(position<1){
                dialog.show();
            }
            final int seq = requestSeq;
            new Thread(new Runnable() {
                public void run() {
                    Map<String, Object> rtn = FyggService.getFygg("wtgg",court,dsr,ah,ksrq,jsrq, String.valueOf(position));
                    Message msg = new Message();
                    msg.what = 0;
                    msg.arg1 = seq;
                    msg.obj = rtn;
                    // The handler was created on the main thread, so the result is processed
                    // there, where it may touch the views and data.
                    handler.sendMessage(msg);
                }
            }).start();
        } else {
            networkUtils.openNetwork();
        }
    }

    // 上拉加载，下拉刷新事件
    @Override
    public void onRefresh() {
        // Order matters here. requestSeq is bumped before loadData, so the new request carries the
        // new tag and any response still in flight from the old query is dropped. setOver(false)
        // clears the end flag that an earlier empty page may have set.
        position = 0;
        requestSeq++;
        data.clear();
        myAdapter.notifyDataSetChanged();
        mListView.setOver(false);
        mListView.setMsg("加载更多数据...", false);
        this.loadData();
    }

    @Override
    public void onLoadMore() {
        // Uses the current position as the offset and no new tag, so it shares requestSeq with the
        // refresh that started this query.
        this.loadData();

    }

    @SuppressWarnings("unchecked")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // A stale response from an earlier query: its rows are discarded, but loadComplete
                // still runs so the list leaves its loading state.
                if (msg.arg1 != requestSeq) {
                    mListView.loadComplete();
                    break;
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (show) {
                    // The service result map carries the rows under "ggList"; null and empty lists
                    // are told apart below.
                    List<Map<String, String>> ajList = (List<Map<String, String>>) ((Map<String,Object>)msg.obj).get("ggList");
                    // A positive offset means this response is an appended page. A null or empty
                    // page marks the end; otherwise its rows are added after the existing ones.
                    if (WtggListActivity.this.position > 0) {
                        if (ajList == null || ajList.size() < 1) {
                            mListView.setOver(true);
                            mListView.loadComplete();
                            mListView.setMsg("数据加载完毕", true);
                        } else {
                            position += ajList.size();
                            mListView.loadComplete();
                            data.addAll(ajList);
                        }
                    } else {
                        // On a first page, null is shown as a failure and an empty list as no
                        // results, and both set the over flag. A non-empty page replaces data.
                        if (ajList == null) {
                            // 请求未获取到数据
                            mListView.reflashComplete();
                            mListView.setOver(true);
                            mListView.setMsg("数据获失败", true);
                        } else if (ajList.size() < 1) {
                            // 请求获取到数据，但是没有读取到数据
                            mListView.setOver(true);
                            mListView.reflashComplete();
                            mListView.setMsg("没有获取到数据", true);
                        } else {
                            position += ajList.size();
                            data.clear();
                            data.addAll(ajList);
                            mListView.reflashComplete();
                        }
                    }
                    myAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    };
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        // Only resultCode 1, set by the search screen's search button, applies new criteria.
        // Leaving by back returns the default canceled result, and the current list stays as it
        // is.
        switch (resultCode) {  
        case 1: // 搜索页回传的resultCode为1
            Bundle bundle = data.getExtras();  
            ah=bundle.getString("ah");  
            court=bundle.getString("court");
            courtText=bundle.getString("courtText");
            lx=bundle.getString("lx");
            lxText=bundle.getString("lxText");
            dsr=bundle.getString("dsr");
            ayms=bundle.getString("ayms");
            ksrq=bundle.getString("ksrq");
            jsrq=bundle.getString("jsrq");
            // A refresh resets the offset and the over flag, so the new query pages from its start.
            onRefresh();
            break;  
        default:  
            break;  
        }  
    }


    /**
     * Renders each map in the shared list as a row showing its "title" and "date" values, and
     * reuses row views through ViewHolder.
     */
    class MyAdapter extends BaseAdapter {

        private Context context;
        private List<Map<String, String>> list;
        private LayoutInflater layoutInflater;

        public MyAdapter(Context context, List<Map<String, String>> list) {
            super();
            this.context = context;
            this.list = list;
            layoutInflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Map<String, String> map = list.get(position);
            ViewHolder viewholder;
            // A new row is inflated only when no recycled view is offered; the holder stored in
            // the tag avoids repeated findViewById calls on reuse.
            if (convertView == null) {
                viewholder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.ktgg_list_item,
                        null);
                viewholder.title = (TextView) convertView
                        .findViewById(R.id.title);
                viewholder.date = (TextView) convertView
                        .findViewById(R.id.date);
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            viewholder.title.setText(Util.trim(map.get("title")));
            viewholder.date.setText("日期:" + Util.trim(map.get("date")));
            return convertView;
        }

        class ViewHolder {
            TextView title;
            TextView date;
        }
    }
}
