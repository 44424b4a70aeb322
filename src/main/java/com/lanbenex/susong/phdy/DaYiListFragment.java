/*
 * Shows a paged list of records for the case keys read from the local database, with
 * pull-to-refresh and load-more. init reads lsh and sqrxh through DBManager, wires the adapter and
 * item clicks, and builds two RequestData tasks whose run methods call PhdyService.getDaYiList
 * with the paging offset position. ListViewListener hands both tasks to the refresh layout, and
 * autoRefresh triggers the first load. Both tasks post their page to the one handler, which
 * appends to data, advances position and reports the finish state. data and position are therefore
 * shared between the tasks and the main-thread handler.
 */
package com.lanbenex.susong.phdy;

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
import com.lanbenex.susong.entity.PhdyItem;
import com.lanbenex.susong.http.PhdyService;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.util.RequestData;
import com.lanbenex.susong.util.SharedPreferencesService;

import java.util.ArrayList;

public class DaYiListFragment extends Fragment {

	private Context mContext;
	/**
	 * This list is shared with PhdyAdapter, which reads it directly, so every change to it is
	 * followed by notifyDataSetChanged. It is created only when null, so a second init on the same
	 * instance keeps the existing list.
	 */
	private ArrayList<PhdyItem> data;
	private PhdyAdapter adapter;
	private PullableListView listView;
	private PullToRefreshLayout freshLayout;
	private SharedPreferencesService sps;

	private RequestData refresh;
	private RequestData loadmore;

	private LinearLayout xj;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_phdy_list, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	/**
	 * Offset of the next page, counted as the items received since the last refresh. For example,
	 * a refresh that returns 10 items and a load-more that returns 10 more leave it at 20, so the
	 * next load-more asks from 20.
	 */
	private int position = 0;

	private String zt = "";

	private String lsh = "";
	  private String sqrxh="";
	private void init() {
		mContext = getActivity();
		DBManager manager=new DBManager(mContext);
		// Both keys are read once for each init and sent with every page request, while zt stays
		// an empty string.
		lsh =manager.queryYyajLshAll();		
		sqrxh=manager.queryYyajSqrxhAll();	
		sps = new SharedPreferencesService(mContext);

		xj = (LinearLayout) getView().findViewById(R.id.xj);
		// mContext must be a PhdyActivity, or the cast fails when the view is clicked.
		xj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((PhdyActivity) mContext).changeToCailiaoSqFragment();
			}
		});
		listView = (PullableListView) getView().findViewById(R.id.listview);
		freshLayout = (PullToRefreshLayout) getView().findViewById(
				R.id.refresh_view);
		if (data == null) {
			data = new ArrayList<PhdyItem>();
		}
		adapter = new PhdyAdapter(mContext, data);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This position parameter shadows the paging field. Here it is the row index into
				// data, which matches the adapter's rows because the adapter was built over that
				// same list. Both keys must be non-empty before the detail view opens.
				String lshs = data.get(position).getLsh();
				String xhs = data.get(position).getXh();
				if (lshs != null && !lshs.equals("") && xhs != null
						&& !xhs.equals("")) {
					((PhdyActivity) mContext).changeToCailiaoDetailFragment(
							lshs, xhs);
				} else {
					Toast.makeText(mContext, "材料信息不完整,无法查看详情",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		refresh = new RequestData(mContext) {

			@Override
			public void run() {
				// Set before message 1 is sent, so the first page is asked from 0 and the list
				// is cleared before the first page arrives.
				position = 0;
				handler.sendEmptyMessage(1);
				ArrayList<PhdyItem> temp = PhdyService.getDaYiList(zt,sqrxh,lsh, ""
						+ position);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};

		// Unlike refresh, this task neither resets position nor clears the list. arg1 set to 1
		// tells the handler to append the page and to finish the load-more state instead of the
		// refresh state.
		loadmore = new RequestData(mContext) {

			@Override
			public void run() {
				ArrayList<PhdyItem> temp = PhdyService.getDaYiList(zt,sqrxh,lsh, ""
						+ position);
				Message msg = new Message();
				msg.what = 0;
				msg.arg1 = 1;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};

		freshLayout.setOnRefreshListener(new ListViewListener(refresh, loadmore));
		// Starts the first refresh straight away, so the list fills without the user pulling.
		freshLayout.autoRefresh();

	}

	/**
	 * Case 1 clears the list before the first page of a refresh. The refresh task queues it before
	 * its page message on this same handler, so the clear is always handled first.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				ArrayList<PhdyItem> temp = (ArrayList<PhdyItem>) msg.obj;
				if (temp != null) {
					// An arg1 of 1 marks the reply as a load-more page, while 0 marks a
					// refresh. An empty page finishes with status 2 and leaves data unchanged.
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
				} else if (msg.arg1 == 1) {
					freshLayout.loadmoreFinish(1);
				} else {
					freshLayout.refreshFinish(1);
				}
				break;
			case 1:
				data.clear();
				adapter.notifyDataSetChanged();
				break;
			}
		};

	};
}
