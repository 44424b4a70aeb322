/*
 * Shows a paged case list for the account read via SharedPreferencesService.getXyyhdm, limited to
 * the current year. onCreate builds the views and binds the adapter to the shared data list, then
 * onRefresh resets position to 0 and loads. CustomListView calls onRefresh and onLoadMore through
 * ILoadListener. loadData calls JdcxService.getJzcxList on a worker thread, and handler merges the
 * reply on the main thread as message 0. position is both the offset sent to the service and the
 * branch selector: 0 replaces data and ends a refresh, while above 0 it appends and ends a load.
 */
package com.lanbenex.susong.jdcx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.http.JdcxService;
import com.lanbenex.susong.util.NetworkUtils;
import com.lanbenex.susong.util.SharedPreferencesService;
import com.lanbenex.susong.view.CustomListView;
import com.lanbenex.susong.view.CustomProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 进度查询主界面：案件列表；滚动加载更多功能用position
 */
public class JzcxListActivity extends Activity implements CustomListView.ILoadListener{
	private String TAG = "JzcxListActivity";
	private NetworkUtils networkUtils;
	private Context mContext;
	private CustomListView mListView;
	private ImageView back;
	private TextView title;
	private CustomProgressDialog dialog;
	private String account;
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	/**
	 * Counts the rows received so far. For example, a first page of 10 sets it to 10, so the next
	 * request sends "10", and a second page of 10 raises it to 20.
	 */
	private int position = 0;// 案件查询起始位置，分页用

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_jzcx_list);
		createView();
	}

	/**
	 * 创建视图
	 */
	private void createView() {
		networkUtils = new NetworkUtils(mContext);
		mListView = (CustomListView) findViewById(R.id.listView);
		mListView.setLoadListener(this);
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);

		// 读取账号
		SharedPreferencesService sps = new SharedPreferencesService(mContext);
		account = sps.getXyyhdm();

		title.setText("进度查询");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 进度框
		dialog = new CustomProgressDialog(mContext, "数据加载...");

		// Must run before onRefresh, which calls notifyDataSetChanged on this adapter.
		initListData();

		// 更新视图
		onRefresh();
	}

	/**
	 * 设置列表数据
	 */
	private void initListData() {
		adapter = new SimpleAdapter(mContext, data, R.layout.jzcx_item,
				new String[] { "lsh", "sqr","sqrq","zt" }, new int[] {
						R.id.lsh, R.id.sqr,R.id.sqrq,R.id.zt});
		mListView.setAdapter(adapter);
		// 每条消息的点击监听
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The clicked position is shifted down by one before indexing data, so row 1 maps
				// to data[0].
				Map<String, String> map = data.get(position - 1);
				ArrayList<String> list = new ArrayList<String>();
				list.add(map.get("lsh"));
				list.add(map.get("ajlx"));
				list.add(map.get("ay"));
				list.add(map.get("dsr"));
				list.add(map.get("sqr"));
				list.add(map.get("sqrq"));
				list.add(map.get("scr"));
				list.add(map.get("scrq"));
				list.add(map.get("scjl"));
				list.add(map.get("fydm"));
				Intent intent = new Intent(mContext,JdcxDetailActivity.class);
				intent.putStringArrayListExtra("data", list);
				startActivity(intent);
			}
		});

	}

	/**
	 * Created on the main thread, so the list and adapter are only touched there.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings({ "unchecked" })
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// 请求案件列表返回
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				Map<String, Object> result = (Map<String, Object>) msg.obj;
				if (result == null) {
					Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT).show();
					// Every failure ends the indicator that matches the request kind: loadComplete
					// when appending, reflashComplete when refreshing.
					if (position > 0) mListView.loadComplete(); else mListView.reflashComplete();
				} else if ("1001".equals(String.valueOf(result.get("code")))) {
					Toast.makeText(mContext,
							String.valueOf(result.get("msg")),
							Toast.LENGTH_SHORT).show();
					if (position > 0) mListView.loadComplete(); else mListView.reflashComplete();
				} else {
					List<Map<String, String>> ajList = (List<Map<String, String>>) result
							.get("list");
					if (ajList == null) {
						Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT)
								.show();
						if (position > 0) mListView.loadComplete(); else mListView.reflashComplete();
					} else if (position > 0) {// 进行滚动加载
						// An empty page marks the list as over and shows an end message, and
						// position stays unchanged.
						if (ajList == null || ajList.size() < 1) {// 数据加载完毕
							mListView.setOver(true);
							mListView.loadComplete();
							mListView.setMsg("数据加载完毕", true);
						} else {
							// position grows by the page size, so the next onLoadMore asks for the
							// following offset.
							position = position + ajList.size();
							mListView.loadComplete();
							data.addAll(ajList);
						}
					} else {// 数据首次加载
						if (ajList == null) {
							mListView.reflashComplete();
							mListView.setOver(true);
							mListView.setMsg("数据获失败", true);
						} else if (ajList.size() < 1) {// 返回数据小于1条
							mListView.setOver(true);
							mListView.reflashComplete();
							mListView.setMsg("没有获取到数据", true);
						} else {// 返回成功
							position = position + ajList.size();
							// Clearing before addAll makes a refresh replace the rows instead of
							// adding to them.
							data.clear();
							data.addAll(ajList);
							mListView.reflashComplete();
						}
					}
				}
				// Runs for every outcome, so the view always reflects data.
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};

	/** 数据加载 **/
	public void loadData() {
		// When offline, nothing is requested and networkUtils.openNetwork() is called instead.
		if (networkUtils.isNetworkConnected()) {
			dialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 0;
					// position is read when the thread runs and sent as a decimal string.
					msg.obj = JdcxService.getJzcxList(account,
							getND(), position + "");
					handler.sendMessage(msg);
				}
			}).start();
		} else {
			networkUtils.openNetwork();
		}
	}

	/**
	 * 重新设置position，刷新数据
	 */
	@Override
	public void onRefresh() {
		// position is reset first so that the reply takes the first-load branch in handler.
		position = 0;
		data.clear();
		adapter.notifyDataSetChanged();
		// 刷新数据
		mListView.setOver(false);
		mListView.setMsg("加载更多数据...", false);

		loadData();
	}

	/** 滚动加载 **/
	@Override
	public void onLoadMore() {
		// Reuses loadData. The current non-zero position makes the reply take the append branch.
		loadData();
	}
	
	private String getND(){
		// Formats the device's current four-digit year in the default time zone, and it is sent
		// with every page request.
		SimpleDateFormat ft = new SimpleDateFormat ("yyyy");
		String nd = ft.format(new Date());
		return nd;
	}

}
