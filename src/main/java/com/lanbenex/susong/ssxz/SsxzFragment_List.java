/*
 * Shows a pull-to-refresh list of rows fetched from a remote resource list, 40 rows per request.
 * Refresh and load-more requests each post the reply to the handler as message 0, and refresh
 * first posts message 1 to clear the rows. The handler then updates the adapter and reports the
 * outcome to the layout. The field position is the request offset shared by both requests and the
 * handler. The handler advances it by the rows it receives and uses position > 0 to tell a
 * load-more reply from a refresh reply. Finish codes are 0 for rows added, 2 for an empty list and
 * 1 for failure.
 */
package com.lanbenex.susong.ssxz;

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
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.util.RequestData;
import com.lanbenex.susong.util.SharedPreferencesService;

import java.util.ArrayList;
import java.util.List;

//诉讼须知-列表页面

public class SsxzFragment_List extends Fragment {

	private PullableListView listView;
	private PullToRefreshLayout freshLayout;

	/**
	 * Backs the adapter and is changed only in place, with addAll and clear followed by
	 * notifyDataSetChanged, so this instance has to stay the one the adapter holds.
	 */
	private List<MContent.MRow> data;
	private SsxzAdapter adapter;

	// 数据存储
	private SharedPreferencesService sps;
	private Context mContext;

	// 起始位置
	private int position = 0;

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
		mContext = getActivity();
		sps = new SharedPreferencesService(mContext);

		listView = (PullableListView) getView().findViewById(R.id.listview);
		freshLayout = (PullToRefreshLayout) getView().findViewById(
				R.id.refresh_view);

		// Created only when null, so rows that already exist are reused by the new adapter.
		if (data == null)
			data = new ArrayList<MContent.MRow>();

		adapter = new SsxzAdapter(mContext, data);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The click position here shadows the offset field and indexes data directly; the
				// chosen row's url opens the detail screen in the hosting activity.
				LogcatUtil.d("url", data.get(position).getUrl());
				((SsxzActivity)mContext).changeToDetail(data.get(position).getUrl());
			}
		});

		refresh = new RequestData(mContext) {

			@Override
			public void run() {
				// Resetting the offset makes the handler treat the reply as a refresh, and message
				// 1 clears the old rows first.
				position = 0;
				handler.sendEmptyMessage(1);
				// Asks for 40 rows starting at the current offset; after a first page of 40, the
				// next request starts at 40.
				MContent mc = AppContent.getResourceList(Constants.SERVICE_IP + "/mmp",
						"诉讼服务", "320600", "SSFW_103", null,
						null, null, null, position + "", 40 + "", true);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = mc;
				handler.sendMessage(msg);
			}

		};

		loadmore = new RequestData(mContext) {

			@Override
			public void run() {
				// Leaves the offset unchanged, so the request continues after the rows already
				// shown.
				MContent mc = AppContent.getResourceList(Constants.SERVICE_IP + "/mmp",
						"诉讼服务", "320600", "SSFW_103", null,
						null, null, null, position + "", 40 + "", true);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = mc;
				handler.sendMessage(msg);
			}

		};

		freshLayout.setOnRefreshListener(new ListViewListener(refresh, loadmore));
		// Starts the first load when the list opens.
		freshLayout.autoRefresh();

	}

	// 刷新
	private RequestData refresh;
	// 加载更多
	private RequestData loadmore;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				MContent mc = (MContent) msg.obj;
				// 请求数据完成
				Log.d("xxxx", mc.getResult() ? "reue" : "false");
				if (mc.getResult()) {
					List<MContent.MRow> list = mc.getRow();
					// A positive offset means at least one page is loaded, so this reply is
					// handled as load-more.
					if (position > 0) {
						if (list == null || list.size() < 1) {
							freshLayout.loadmoreFinish(2);
						} else {
							// The offset grows by the rows received; for example 40 and then 25
							// give 65.
							position = position + list.size();
							data.addAll(list);
							freshLayout.loadmoreFinish(0);
						}
					} else {
						Log.d("list.size", position + "");
						// A null row list finishes with the failure code 1, while an empty one
						// finishes with 2.
						if (list == null) {
							freshLayout.refreshFinish(1);
						} else if (list.size() < 1) {
							freshLayout.refreshFinish(2);
						} else {
							position = position + list.size();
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
			// 清空数据
			case 1:
				// Sent by the refresh request before it fetches, so old rows are gone before new
				// ones arrive.
				data.clear();
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

}
