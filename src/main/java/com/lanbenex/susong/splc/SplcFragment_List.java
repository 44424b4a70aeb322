/*
 * Shows a paged list for the resource code SSFW_106 inside a pull-to-refresh layout, and opens a
 * tapped row's url in the host SplcActivity. The refresh and loadmore jobs each call
 * AppContent.getResourceList for 40 rows, starting at the offset position. They post the result to
 * handler, which appends rows to data, advances position and reports the outcome to the layout.
 * data is the same list the adapter reads, so each change is followed by notifyDataSetChanged.
 * init runs from onActivityCreated because it needs the inflated view, and it ends with
 * autoRefresh to load the first page.
 */
package com.lanbenex.susong.splc;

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
import com.lanbenex.mobile.mutil.android.content.MContent.MRow;
import com.lanbenex.susong.R;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.util.RequestData;
import com.lanbenex.susong.util.SharedPreferencesService;

import java.util.ArrayList;
import java.util.List;

public class SplcFragment_List extends Fragment{

	private Context mContext;
	private RequestData refresh,loadmore;
	private List<MRow> data;
	private SplcAdapter adapter;
	private PullableListView listView;
	private PullToRefreshLayout freshLayout;
	/**
	 * Counts the rows loaded so far and doubles as the offset of the next page: after a first page
	 * of 40, load more asks from "40".
	 */
	private int position = 0;
	private SharedPreferencesService sps;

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

	private void init(){
		mContext = getActivity();
		sps = new SharedPreferencesService(mContext);
		listView = (PullableListView) getView().findViewById(R.id.listview);
		freshLayout = (PullToRefreshLayout) getView().findViewById(R.id.refresh_view);
		
		// A fragment instance kept across view recreation keeps its rows, and only the adapter is
		// rebuilt over them.
		if(data==null){
			data = new ArrayList<MRow>();
		}
		adapter = new SplcAdapter(mContext, data);
		
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The host must be SplcActivity, since the context is cast to it to open the
				// detail.
				LogcatUtil.d("url", data.get(position).getUrl());
				((SplcActivity)mContext).changeToDetail(data.get(position).getUrl());
			}
		});
		
		refresh = new RequestData(mContext) {

			@Override
			public void run() {
				// The offset is reset before the request so the first page is fetched. Message 1
				// empties the list first.
				position = 0;
				handler.sendEmptyMessage(1);
				MContent content = AppContent.getResourceList(Constants.SERVICE_IP + "/mmp", "诉讼服务", "320600", "SSFW_106",
						null, null, null, null, position+"", "40", 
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
				// Load more keeps position as it is, so it asks for the page right after the rows
				// already shown.
				MContent content = AppContent.getResourceList(Constants.SERVICE_IP + "/mmp", "诉讼服务", "320600", "SSFW_106",
						null, null, null, null, position+"", "40", 
						true);
				Message msg = new Message();
				msg.what = 0;
				msg.arg1 = 1;
				msg.obj = content;
				handler.sendMessage(msg);
			}			
		};
		
		freshLayout.setOnRefreshListener(new ListViewListener(refresh,loadmore));
		freshLayout.autoRefresh();
	}
	

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				MContent content = (MContent) msg.obj;
				if (content.getResult()) {
					List<MRow> list = content.getRow();
					// arg1 set to 1 marks load more, where an empty or null list ends with 2.
					// On refresh, null gives 1, empty gives 2 and rows give 0.
					if (msg.arg1==1) {
						if (list==null||list.size()<1) {
							freshLayout.loadmoreFinish(2);// 没有更多数据
						}else {
							position = position+list.size();
							data.addAll(list);
							freshLayout.loadmoreFinish(0);// 更新数据成功
						}
					}else {
						Log.d("list.size", position+"");
						if (list==null) {
							freshLayout.refreshFinish(1);// 下拉刷新失败
						}else {
							if (list.size()<1) {
								freshLayout.refreshFinish(2);// 下拉刷新数据为空
							}else {
								position = position+list.size();
								data.addAll(list);
								freshLayout.refreshFinish(0);// 下拉刷新成功
							}
						}
					}
					// Runs on every successful reply, even when nothing was added.
					adapter.notifyDataSetChanged();
				} else if (msg.arg1==1) {
					freshLayout.loadmoreFinish(1);
				} else {
					freshLayout.refreshFinish(1);
				}
				break;
			// Refresh sends this before its request, so the old rows are gone before the new page
			// arrives; the fall-through into default only breaks.
			case 1:
				data.clear();
				adapter.notifyDataSetChanged();
			default:
				break;
			}
		};
	};

}
