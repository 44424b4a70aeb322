/*
 * Shows the objection history for the current case as a pageable list. onRefresh resets the offset
 * and calls loadData, which fetches a page on a background thread and posts the result to handler.
 * handler keeps only records whose lsh matches the first entry of AjConfig.dataList, then either
 * replaces or appends to data and advances position by the server's count. The show flag, set and
 * cleared in the lifecycle methods, makes handler drop results once the fragment is stopped.
 * Navigation goes through WsyjActivity.changeFragment with "back", "sq" or "xq".
 */
package com.lanbenex.susong.wsyj;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.data.AjConfig;
import com.lanbenex.susong.http.WsyjService;
import com.lanbenex.susong.util.NetworkUtils;
import com.lanbenex.susong.util.SharedPreferencesService;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.CustomListView;
import com.lanbenex.susong.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *文书异议历史
 */
public class WsyjLsFragment extends Fragment implements CustomListView.ILoadListener{
    private Context mContext;
    private ImageView back;
    private Button newApl;
    private CustomListView mListView;
    private MyAdapter myAdapter;
    private List<Map<String, String>> data = new ArrayList<>();
    private NetworkUtils networkUtils;
    private SharedPreferencesService spfService;
    private String xyyhdm;
    private String yhxm;
    private CustomProgressDialog dialog;
    /**
     * The paging offset sent to the server. It counts every returned record, including ones
     * filtered out, so a first page of 10 records with 3 kept leaves position at 10 and data at
     * size 3.
     */
    private int position=0;

    /**
     * Cleared in onStop and onDestroy, so a late server reply does not touch the list.
     */
    private boolean show = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wsyj_ls,container,false);
        mContext =getActivity();
        show =true;
        networkUtils =new NetworkUtils(mContext);
        mListView = (CustomListView)view.findViewById(R.id.listView);
        mListView.setLoadListener(this);
        back = (ImageView)view.findViewById(R.id.back);
        newApl = (Button)view.findViewById(R.id.newApl);
        spfService =new SharedPreferencesService(mContext);
        xyyhdm=spfService.getXyyhdm();
        yhxm=spfService.getYhxm();
        // The dialog is only shown for the first page (position below 1).
        dialog=new CustomProgressDialog(mContext,"数据加载...");
        // Must run after mListView is found, because it binds the adapter and starts the first
        // load via onRefresh.
        initData();
        // mContext is cast to WsyjActivity, so this fragment must be hosted by that activity or
        // the click throws ClassCastException.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               ((WsyjActivity)mContext).changeFragment("back",null);
            }
        });
        newApl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               ((WsyjActivity)mContext).changeFragment("sq",null);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //查看详情
                Map<String ,String> map =new HashMap<>();
                // The clicked position is one ahead of the data index, so one is subtracted before
                // reading lsh and xh.
                map.put("lsh", Util.trim(data.get(position - 1)
                        .get("lsh")));
                map.put("xh", Util.trim(data.get(position - 1).get(
                        "xh")));
                ((WsyjActivity)mContext).changeFragment("xq",map);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The adapter is bound to this same list object, so later changes to data appear after
     * notifyDataSetChanged.
     */
    private void initData(){
        if(data == null){
            data = new ArrayList<>();
        }
        data.clear();
        myAdapter = new MyAdapter(mContext,data);
        mListView.setAdapter(myAdapter);
        onRefresh();
    }
    /**
     * Without a network, only openNetwork is called and no request is made, so position stays
     * unchanged.
     */
    public void loadData(){
        if (networkUtils.isNetworkConnected()) {

            if(position<1){
                dialog.show();
            }
            // The service call runs off the main thread. Its result goes back through handler,
            // which runs on the thread that created the fragment.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, Object> mes = WsyjService.getWsjyLs(xyyhdm,yhxm,String.valueOf(position));
                    //更新界面
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = mes;
                    handler.sendMessage(msg);
                }
            }).start();
        } else {
            networkUtils.openNetwork();
        }
    }

    /**
     * what 0 carries a map from WsyjService whose "ajList" entry holds the records.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg){
            if(msg.what ==0){
                // The dialog is dismissed before the show check, so it closes even when the result
                // is dropped.
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
                if(show){
                    Map<String, Object>mes =(Map<String, Object>)msg.obj;
                    List<Map<String, String>> ajList=(List<Map<String, String>>)mes.get("ajList");

                    //只保留当前案件的记录
                    List<Map<String, String>> list =new ArrayList<>();
                    if (ajList != null) {
                        for(Map<String, String> map: ajList){
                            // If AjConfig.dataList is empty, no record is kept.
                            if(AjConfig.dataList.size()>0 && AjConfig.dataList.get(0).get("ajlsh").equals(map.get("lsh"))){
                                list.add(map);
                            }
                        }
                    }
                    // A positive position means this reply is a load-more page, which is appended.
                    // Zero means a refresh, which replaces data.
                    if(position >0){
                        //追加数据
                        if (ajList == null || ajList.size() < 1) {
                            // An empty or missing page marks the list as finished and shows the
                            // end message.
                            mListView.setOver(true);
                            mListView.loadComplete();
                            mListView.setMsg("数据加载完毕",true);

                        }else{
                            // Advances by the server's count, not by list.size(), so filtered-out
                            // records are not fetched again.
                            position = position + ajList.size();
                            mListView.loadComplete();
                            data.addAll(list);
                        }
                    }else{
                        //刷新数据
                        if (ajList == null) {
                            // On refresh, a null ajList is treated as a failed request, while an
                            // empty one means there are no records.
                            mListView.reflashComplete();
                            mListView.setOver(true);
                            mListView.setMsg("数据获失败", true);
                        } else {
                            //分析获取的数据
                            if (ajList.size()< 1) {
                                mListView.setOver(true);
                                mListView.reflashComplete();
                                mListView.setMsg("没有获取到数据",true);

                            } else {
                                position = position + ajList.size();
                                data.clear();
                                data.addAll(list);
                                mListView.reflashComplete();
                            }
                        }
                    }
                    // Called on every handled reply, so the list always reflects data.
                    myAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void onRefresh() {
        // Resets the offset and clears rows before loading, so the next reply takes the refresh
        // branch.
        position=0;
        data.clear();
        myAdapter.notifyDataSetChanged();
        mListView.setOver(false);
        mListView.setMsg("加载更多数据...",false);
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Loads the page starting at the current position.
        loadData();
    }

    @Override
    public void onStart() {
        super.onStart();
        show =true;
    }

    @Override
    public void onResume() {
        super.onResume();
        show = true;
    }
    @Override
    public void onStop() {
        super.onStop();
        show = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        show = false;
    }
    /**
     * Reads straight from the list passed in, which here is the fragment's data.
     */
    class MyAdapter extends BaseAdapter{
        private Context context;
        private List<Map<String, String>> list;
        private LayoutInflater layoutInflater;
        public MyAdapter(Context context, List<Map<String, String>> list) {
            this.context = context;
            this.list = list;
            layoutInflater=LayoutInflater.from(this.context);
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
            Map<String,String> map =list.get(position);
            ViewHolder holder = null;
            if(convertView == null){
                holder = new ViewHolder();
                // With a null root, the layout params of history_item's root are ignored.
                convertView = layoutInflater.inflate(R.layout.history_item, null);
                holder.ah = (TextView) convertView.findViewById(R.id.ah);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.sctime=(TextView) convertView.findViewById(R.id.sctime);
                holder.state = (TextView) convertView.findViewById(R.id.state);

                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.ah.setText("案号:"+Util.trim(map.get("ah")));
            holder.time.setText("申请日期:"+Util.trim(map.get("sqrq")));
            holder.sctime.setText("审查日期:"+Util.trim(map.get("scrq")));
            // A zt of "1" shows as pending. Any other value, including a missing one, shows as
            // processed.
            if("1".equals(Util.trim(map.get("zt")))){
                holder.state.setText("待处理");
            }else{
                holder.state.setText("已处理");
            }
            return convertView;
        }
        class ViewHolder{
            TextView ah;
            TextView time;
            TextView sctime;
            TextView state;
        }
    }
}
