/*
 * Shows a paged list for the resource code SSFW_104 using SsxzAdapter, and opens a tapped row's
 * url in the host SslcActivity. refresh resets position to 0, posts message 1 to clear the rows,
 * then fetches 40 rows; loadmore fetches 40 rows from the current position. Both post the reply as
 * message 0 to handler. handler tells refresh from load more only by whether position is above 0,
 * then appends rows, advances position and reports to the pull-to-refresh layout. init needs the
 * inflated view, so it is called from onActivityCreated.
 */
package com.lanbenex.susong.sslc;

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
import com.lanbenex.susong.ssxz.SsxzAdapter;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.util.RequestData;
import com.lanbenex.susong.util.SharedPreferencesService;

import java.util.ArrayList;
import java.util.List;

public class SslcFragment_List extends Fragment{

	private Context mContext;
	private RequestData refresh,loadmore;
	private List<MRow> data;
	private SsxzAdapter adapter;
	private PullableListView listView;
	private PullToRefreshLayout freshLayout;
	/**
	 * Counts the rows loaded so far and gives the next offset; whether it is above zero also picks
	 * the branch in handler.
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
		
		if(data==null){
			data = new ArrayList<MRow>();
		}
		adapter = new SsxzAdapter(mContext, data);
		
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cast requires that this fragment is hosted by SslcActivity.
				LogcatUtil.d("url", data.get(position).getUrl());
				((SslcActivity)mContext).changeToDetail(data.get(position).getUrl());
			}
		});
		
		refresh = new RequestData(mContext) {

			@Override
			public void run() {
				position = 0;
				handler.sendEmptyMessage(1);
				MContent content = AppContent.getResourceList(Constants.SERVICE_IP + "/mmp", "诉讼服务", "320600", "SSFW_104",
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
				MContent content = AppContent.getResourceList(Constants.SERVICE_IP + "/mmp", "诉讼服务", "320600", "SSFW_104",
						null, null, null, null, position+"", "40", 
						true);
				Message msg = new Message();
				msg.what = 0;
				// No arg1 is set here, because handler infers load more from position.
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
				Log.d("xxxx", content.getResult()?"reue":"false");
				if (content.getResult()) {
					List<MRow> list = content.getRow();
					// For example, after a first page of 40 rows position is 40, so the next reply
					// takes the load-more branch. If the first page came back empty, position
					// stays 0 and a later reply is handled as a refresh.
					if (position>0) {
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
								// Advancing position here is what switches later replies to the
								// load-more branch.
								position = position+list.size();
								data.addAll(list);
								freshLayout.refreshFinish(0);// 下拉刷新成功
							}
						}
					}
					adapter.notifyDataSetChanged();
				} else if (position>0) {
					freshLayout.loadmoreFinish(1);
				} else {
					freshLayout.refreshFinish(1);// 下拉刷新失败
				}
				break;
			// Clears the rows before the refresh result arrives; the fall-through into default
			// only breaks.
			case 1:
				data.clear();
				adapter.notifyDataSetChanged();
			default:
				break;
			}
		};
	};

}
