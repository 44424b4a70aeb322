/*
 * Lists the materials for the current case, taken from AjConfig.lsh, with pull-to-refresh and
 * load-more paging. Two RequestData tasks share the position offset. refresh resets it to 0, asks
 * the Handler to clear the list, then fetches from offset 0; loadmore fetches from the current
 * offset. Both post what 0 with the page, and the Handler appends the rows, advances position by
 * the page size and finishes the pull gesture. Tapping a row asks the host DjclActivitiy to show
 * its detail, but only when the row has both lsh and xh.
 */
package com.lanbenex.susong.djcl;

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
import com.lanbenex.susong.entity.DjclItem;
import com.lanbenex.susong.http.DjclService;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.util.RequestData;
import com.lanbenex.susong.util.SharedPreferencesService;

import java.util.ArrayList;

public class CailiaoListFragment extends Fragment {
	private LinearLayout xj;
	private PullableListView listView;
	private PullToRefreshLayout freshLayout;
	private ArrayList<DjclItem> data;
	/**
	 * Offset sent to DjclService.getCailiaoList; it equals the number of rows appended since the
	 * last refresh.
	 */
	private int position = 0;
	/**
	 * zt is never reassigned in this class, so every request passes an empty string for it.
	 */
	private String zt = "", lsh = "";
	private Context mContext;
	private DjclAdapter adapter;
	private RequestData refresh, loadmore;
	private SharedPreferencesService sps;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_djcl_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	private void init() {
		mContext = getActivity();
		new DBManager(mContext);
		// lsh is read once here, so a later change to AjConfig.lsh is only picked up when init
		// runs again.
		lsh = AjConfig.lsh;

		sps = new SharedPreferencesService(mContext);

		xj = (LinearLayout) getView().findViewById(R.id.xj);
		xj.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				((DjclActivitiy) mContext).changeToCailiaoSqFragment();
			}
		});

		listView = (PullableListView) getView().findViewById(R.id.listview);
		freshLayout = (PullToRefreshLayout) getView().findViewById(R.id.refresh_view);

		// An existing data list is kept rather than replaced, and the new adapter is built on that
		// same instance, so the Handler's changes show up in the list.
		if (data == null) {
			data = new ArrayList<DjclItem>();
		}
		adapter = new DjclAdapter(mContext, data);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// These lsh and xh come from the tapped row and hide the field of the same name.
				String lsh = data.get(position).getLsh();
				String xh = data.get(position).getXh();
				if (lsh == null || lsh.equals("") || xh == null || xh.equals("")) {
					Toast.makeText(mContext, "材料信息不完整,无法查看详情", Toast.LENGTH_SHORT).show();
				} else {
					((DjclActivitiy) mContext).changeToCailiaoDetailFragment(lsh, xh);
				}

			}
		});

		refresh = new RequestData(mContext) {

			@Override
			public void run() {
				// position is reset before the clear message, so the refreshed page counts from 0:
				// a 10-row page leaves position at 10.
				position = 0;
				// Message 1 empties data on the main thread before the refreshed page is appended.
				handler.sendEmptyMessage(1);
				ArrayList<DjclItem> temp = DjclService.getCailiaoList(zt, lsh, "" + position);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = temp;
				handler.sendMessage(msg);
			}

		};

		loadmore = new RequestData(mContext) {

			@Override
			public void run() {
				ArrayList<DjclItem> temp = DjclService.getCailiaoList(zt, lsh, "" + position);
				Message msg = new Message();
				msg.what = 0;
				msg.arg1 = 1;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};

		// Both tasks are handed to the layout's refresh listener.
		freshLayout.setOnRefreshListener(new ListViewListener(refresh, loadmore));
		// Starts a refresh right away, so the list fills without the user pulling.
		freshLayout.autoRefresh();
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ArrayList<DjclItem> temp = (ArrayList<DjclItem>) msg.obj;
				if (temp != null) {
					LogcatUtil.d("xxx", "" + temp.size());
					// An arg1 of 1 marks a load-more page to append; otherwise it is a refresh.
					// Example: a refresh returning 10 rows sets
					// position to 10, and a later empty page ends with loadmoreFinish(2).
					if (msg.arg1 == 1) {
						if (temp.size() < 1) {
							freshLayout.loadmoreFinish(2);
						} else {
							position = position + temp.size();
							data.addAll(temp);
							freshLayout.loadmoreFinish(0);
						}

					} else {
						Log.d("list.size", "" + position);
						if (temp.size() < 1) {
							freshLayout.refreshFinish(2);
						} else {
							position = position + temp.size();
							data.addAll(temp);
							freshLayout.refreshFinish(0);
						}

					}
					adapter.notifyDataSetChanged();

				} else {
					// A null result ends the request that produced it with code 1.
					if (msg.arg1 == 1) {
						freshLayout.loadmoreFinish(1);
					} else {
						freshLayout.refreshFinish(1);
					}
				}
				break;
			// Clearing here keeps every change to data on the main thread, next to the
			// notifyDataSetChanged that goes with it.
			case 1:
				data.clear();
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

}
