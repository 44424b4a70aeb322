/*
 * Shows a pull-to-refresh list of rows fetched from a remote resource list, and a tapped row opens
 * its url in the hosting FydtActivity's detail view. Two RequestData jobs share the position
 * offset. refresh resets position to zero and clears the list through handler message 1, while
 * loadmore fetches from the current offset, and both post their result as message 0. The handler
 * appends the rows, advances position by the number received and reports a finish status to the
 * refresh layout. The host must be FydtActivity, because item clicks cast the context to it.
 */
package com.lanbenex.susong.fydt;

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

public class FydtFragment_List extends Fragment {

	private Context mContext;
	private PullableListView listView;
	private PullToRefreshLayout freshLayout;
	private FydtAdapter adapter;
	private List<MContent.MRow> data;
	/**
	 * Offset of the next page, equal to the number of rows loaded since the last refresh.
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

	private void init() {
		mContext = getActivity();
		sps = new SharedPreferencesService(mContext);

		listView = (PullableListView) getView().findViewById(R.id.listview);
		freshLayout = (PullToRefreshLayout) getView().findViewById(
				R.id.refresh_view);
		// Kept when init runs again on the same fragment instance, so loaded rows survive view
		// recreation, and the adapter is handed this same list that the handler mutates.
		if (data == null)
			data = new ArrayList<MContent.MRow>();
		adapter = new FydtAdapter(mContext, data);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				LogcatUtil.d("url", data.get(position).getUrl());

				((FydtActivity) mContext).changeToDetail(data.get(position)
						.getUrl());
			}

		});
		refresh = new RequestData(mContext) {

			@Override
			public void run() {
				// Resetting position to 0 before the request makes the handler treat the reply as
				// a refresh, not a load-more.
				position = 0;
				handler.sendEmptyMessage(1);

				// Asks for 40 rows starting at position, and position is 0 here, so the first page
				// comes back.
				MContent content = AppContent.getResourceList(
						Constants.SERVICE_IP + "/mmp", "诉讼服务", "320600", "SSFW_102", null,
						null, null, null, position + "", "40", true);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = content;
				handler.sendMessage(msg);
			}

		};

		loadmore = new RequestData(mContext) {
			@Override
			public void run() {
				// Uses the offset left by earlier replies: after a full first page position is 40,
				// so this request starts at row 40.
				MContent content = AppContent.getResourceList(
						Constants.SERVICE_IP + "/mmp", "诉讼服务", "320600", "SSFW_102", null,
						null, null, null, position + "", "40", true);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = content;
				handler.sendMessage(msg);
			}

		};

		freshLayout.setOnRefreshListener(new ListViewListener(refresh, loadmore));
		
		freshLayout.autoRefresh();

	}

	private RequestData refresh;
	private RequestData loadmore;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 0:
				MContent content = (MContent) msg.obj;
				// When a request fails, position decides which operation ends with status 1:
				// load-more if rows were already loaded, refresh otherwise.
				if (content.getResult()) {
					List<MContent.MRow> list = content.getRow();
					// If position is above 0, rows were already loaded and this reply is a
					// load-more, where a null or empty page reports status 2.
					if (position > 0) {
						if (list == null || list.size() < 1)
							freshLayout.loadmoreFinish(2);
						else {
							position += list.size();
							data.addAll(list);
							freshLayout.loadmoreFinish(0);
						}
					} else {
						Log.d("list.size", "" + position);
						// On refresh, a null row list reports 1 and an empty one reports 2, which
						// keeps the two cases apart, unlike load-more.
						if (list == null) {
							freshLayout.refreshFinish(1);
						} else if (list.size() < 1) {
							freshLayout.refreshFinish(2);
						} else {
							// For example, a refresh that returns 40 rows moves position from 0 to
							// 40, and the next loadmore asks from offset 40.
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
				// Clears the list in place, so the adapter holding this list shows it empty until
				// the refreshed page arrives.
				data.clear();
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};
}
