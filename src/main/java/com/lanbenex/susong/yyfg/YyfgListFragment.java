/*
 * Shows a paged list of appointment records and loads more rows as the user scrolls onto its
 * footer. On onStart it joins the sqrxh values of AjConfig.dataList with commas and starts
 * myThread. That thread waits for focus, shows the wait popup by message 3, and fetches the first
 * page from offset "0" as message 2 after 2000 ms. Message 2 replaces the data and builds the
 * adapter, after which count and position hold the rows loaded and the next offset. An idle scroll
 * onto the footer runs loadMoreData, whose result returns as message 0 to append or message 1 for
 * no more rows; loading keeps one request at a time.
 */
package com.lanbenex.susong.yyfg;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.data.AjConfig;
import com.lanbenex.susong.http.YyfgService;
import com.lanbenex.susong.util.DBManager;

import java.util.ArrayList;
import java.util.HashMap;

public class YyfgListFragment extends Fragment implements AbsListView.OnScrollListener{

	private DBManager dbmanager;
	private YyfgService pxs;
	private Context mContext;
	private ArrayList<HashMap<String, String>> data;
	private SimpleAdapter adapter;

	private View moreView;
	private ListView listView;
	private int lastItem;
	private int count;
	private int currentNum;
	private int pageNum = 8;
	private String position;
	private PopupWindow popup;
	private StringBuilder sqrxh;


	public YyfgListFragment() {
		data = new ArrayList<HashMap<String, String>>();
		// Starts at offset "0", so currentNum is 0 and scrolling cannot trigger a load until the
		// first page arrives.
		position = "0";
		currentNum = Integer.parseInt(position);
	}

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		dbmanager = new DBManager(mContext);
		moreView = inflater.inflate(R.layout.load, null);
		View popupView = inflater.inflate(R.layout.wait, null);
		popup = new PopupWindow(popupView, 500, 200);
		return inflater
				.inflate(R.layout.fragment_dongtai, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		pxs = new YyfgService(getActivity());
		create();
		setClick();
	}

	@Override
	public void onStart() {
		flag = true;
		super.onStart();
		sqrxh = new StringBuilder();  
		for(HashMap<String, String> aj:AjConfig.dataList){
			sqrxh.append(aj.get("sqrxh")).append(",");
		}
		// Removes the trailing comma, e.g. entries A and B give "A,B"; with no entries the builder
		// is empty and left as is.
		if(sqrxh.length()!=0)
			sqrxh.deleteCharAt(sqrxh.length()-1);
		myThread t1 = new myThread();
		loader = t1;
		t1.start();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		flag = true;
	}

	@Override
	public void onPause() {
		// While flag is false the handler drops results, but it clears loading first for messages
		// 0 and 1 so a dropped page does not block later loads.
		flag=false;
		super.onPause();
	}
	
	@Override
	public void onStop() {
		popup.dismiss();
		// An interrupt during the focus wait makes myThread return before any request; once past
		// that loop it still runs the fetch.
		if (loader != null)
			loader.interrupt();
		super.onStop();
	}

	/**
	 * 初始化元素
	 */
	private void create() {
		listView = (ListView) getView().findViewById(R.id.list);
		// Added before initData sets the adapter; the footer sits one row after the data, at
		// position data.size().
		listView.addFooterView(moreView);
	}

	private void setClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores the footer row, e.g. with 8 rows, positions 0 to 7 open details and 8 is
				// the footer.
				if (position!=data.size()) {
					((YuYueFaGuanActivity)mContext).changeToDetailFragment(data.get(position).get("lsh"),data.get(position).get("xh"));
					
				}
			}
		});

	}

	private String queryYyajLshAll() {
		/*
		 * 获取所有已约见案件lsh
		 */ 

		return AjConfig.lsh;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		listView.setOnScrollListener(this);
		adapter = new SimpleAdapter(mContext, data, R.layout.yyfg_list_item,
				new String[] {"ah", "sqrq", "zt", "yjsjap" }, new int[] {
				  R.id.yyfg_ah, R.id.yyfg_sqrq,
						R.id.yyfg_zt, R.id.yyfg_sqyjrq });
		listView.setAdapter(adapter);
		popup.dismiss();
	}

	
	/*
	 * 动态加载数据
	 */
	private void loadMoreData(final String position) {
		new Thread() {
			public void run() {
				// 数据处理
				ArrayList<HashMap<String, String>> listDataAdd = new ArrayList<HashMap<String, String>>();
				listDataAdd = pxs.getYyfgList("", queryYyajLshAll(), sqrxh.toString(), position);
				if (listDataAdd == null) {
					// Toast must be shown on the UI thread
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Cleared so the next scroll can retry; this runnable is not gated by
							// flag and checks for the activity itself.
							loading = false;
							if (getActivity() != null)
								Toast.makeText(getActivity(), "网络连接错误，请稍后再次尝试。",
										Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					if (listDataAdd.size() == 0) {
						mHandler.sendEmptyMessage(1);
					} else if (listDataAdd.size() != 0) {

						Message msg = new Message();
						Bundle b = new Bundle();
						msg.what = 0;
						b.putSerializable("listDataAdd", listDataAdd);
						msg.setData(b);
						// Written on this thread before sending; the handler adds it to count.
						currentNum = listDataAdd.size();
						mHandler.sendMessage(msg);
					}
				}
			}
		}.start();

	}

	boolean flag;
	private boolean loading;
	private myThread loader;

	public class myThread extends Thread {
		public void run() {
			while (!((Activity) mContext).hasWindowFocus()) {
				try {
					Thread.currentThread().sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
			mHandler.sendEmptyMessage(3);
			Message msg = new Message();
			msg.what = 2;
			msg.obj = pxs.getYyfgList("", queryYyajLshAll(),sqrxh.toString(),
            		"0");
			mHandler.sendMessageDelayed(msg, 2000);
		}

	}

	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 0 || msg.what == 1)
				loading = false;
			if(!flag){
				return;
			}
			switch (msg.what) {
			case 0:
				// 获取新数据并显示
				count += currentNum;
				position = Integer.toString(count);
				Bundle b = msg.getData();
				// Appended to the same list the adapter wraps, so notifyDataSetChanged shows the
				// new rows.
				data.addAll((ArrayList) b.get("listDataAdd"));
				adapter.notifyDataSetChanged();
				moreView.setVisibility(View.GONE);
				break;
			case 1:
				// 下载完毕，更新提配信息
				TextView loadMoreText = (TextView) moreView
						.findViewById(R.id.loadmore_text);
				ProgressBar progressBar2 = (ProgressBar) moreView
						.findViewById(R.id.progressBar2);
				loadMoreText.setText("没有更多的数据了！");
				progressBar2.setVisibility(View.GONE);
				break;
			case 3:
				if (!popup.isShowing()) {
					View root = getView();
					if (root != null) {
						popup.showAtLocation(
								(View) getView().findViewById(R.id.list), Gravity.CENTER,
								0, 300);
					}
				}
				break;
			case 2:
				popup.dismiss();
				ArrayList<HashMap<String, String>> data = (ArrayList<HashMap<String, String>>) msg.obj;
				if (data==null) {
					Toast.makeText(getActivity(), "网络连接错误，请稍后再次尝试。",
							Toast.LENGTH_SHORT).show();
				} else {
					currentNum = data.size();
					Log.d("currentNum", ""+currentNum);
					// An empty result still builds the adapter, then shows a centred no-data
					// message in the footer; currentNum 0 keeps onScrollStateChanged from loading.
					if (currentNum == 0) {
						YyfgListFragment.this.data = data;
						initData();
				    	loadMoreText = (TextView) moreView.findViewById(R.id.loadmore_text);
		    			progressBar2 = (ProgressBar) moreView.findViewById(R.id.progressBar2);
		    			loadMoreText.setText("没有查询到数据！");
		    			loadMoreText.setGravity(Gravity.CENTER_HORIZONTAL);
		    			progressBar2.setVisibility(View.GONE);
		    			moreView.setVisibility(View.VISIBLE);
					} else if (currentNum != 0) {
						// A first page of 8 rows gives count 8, so the next load asks from offset
						// "8".
						count = currentNum; 
						position = Integer.toString(count);
						YyfgListFragment.this.data = data;
						initData();
					}
				}
				break;
			
			}

		}

	};
	


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the last visible row; it equals count when the footer is in view, since the
		// footer follows count data rows.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scroll state 0 is SCROLL_STATE_IDLE, so a load starts only once scrolling stops with the
		// footer visible, rows loaded and no load running.
		if (lastItem == count && scrollState == 0 
				&& currentNum != 0 && !loading) {
			loading = true;
			System.out.println("进入加载数据");
			moreView.setVisibility(View.VISIBLE);
			loadMoreData(position);
		} else if (currentNum == 0) {
			// With nothing loaded, any scroll state change shows the footer and sends message 1
			// after 1000 ms to set its end-of-data text.
			moreView.setVisibility(View.VISIBLE);
			mHandler.sendEmptyMessageDelayed(1, 1000);
		}
	}

}
