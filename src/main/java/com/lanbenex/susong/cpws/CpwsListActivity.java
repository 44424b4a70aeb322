/*
 * Lists rows fetched page by page from CpwsService.getCpws, filtered by criteria edited in
 * CpwsSearchActivity, and offers each row as a download. CustomListView drives paging through
 * onRefresh and onLoadMore, and both go to loadData. loadData fetches the page held in position on
 * a new thread and posts the result map to handler. The handler appends the "wsList" rows,
 * advances position and ends the list's refresh or load-more state. The filters are sent to the
 * search screen and read back in onActivityResult, which restarts from the first page; tapping a
 * row asks for confirmation before DownloadManager takes over.
 */
package com.lanbenex.susong.cpws;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.http.CpwsService;
import com.lanbenex.susong.util.DownloadManager;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.util.NetworkUtils;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.CustomListView;
import com.lanbenex.susong.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CpwsListActivity extends Activity implements CustomListView.ILoadListener {

	private Context mContext;
	private CustomListView mListView;
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	private MyAdapter myAdapter;
	private CustomProgressDialog dialog;
	private TextView title;
	private TextView search;
	private ImageView back;
	/**
	 * One-based page number sent with each request. It moves up by one after every non-empty page,
	 * and values below 2 mark the first page in loadData and handler.
	 */
	private int position = 1;
	private boolean show = true;
	/**
	 * ah, court, lx, dsr and ayms go into every request, while courtText and lxText only travel to
	 * and from the search screen. All of them start empty and change only when a result comes back
	 * from that screen.
	 */
	private String ah = "";
	private String court = "";
	private String courtText = "";
	private String lx = "";
	private String lxText = "";
	private String dsr = "";
	private String ayms = "";
	private NetworkUtils networkUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cpws_list);
		mContext = this;
		show = true;
		networkUtils = new NetworkUtils(mContext);
		mListView = (CustomListView) findViewById(R.id.listView);
		mListView.setLoadListener(this);
		back = (ImageView) findViewById(R.id.back);
		search = (TextView) findViewById(R.id.search);
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.cpws);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Passes the current filters so the search screen can start from them. Request
				// code 0 is the only one used here, and onActivityResult handles the reply.
				Intent intent = new Intent(mContext, CpwsSearchActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("ah", ah);
				bundle.putString("court", court);
				bundle.putString("courtText", courtText);
				bundle.putString("lx", lx);
				bundle.putString("lxText", lxText);
				bundle.putString("dsr", dsr);
				bundle.putString("ayms", ayms);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		});
		dialog = new CustomProgressDialog(mContext, "数据加载...");
		initData();
	}

	private void initData() {
		// Builds a new adapter over the same list and reloads from page one. This also runs after
		// new filters arrive.
		if (data == null) {
			data = new ArrayList<Map<String, String>>();
		}
		data.clear();
		myAdapter = new MyAdapter(mContext, data);
		mListView.setAdapter(myAdapter);
		onRefresh();
	}

	public void loadData() {
		if (networkUtils.isNetworkConnected()) {
			// The progress dialog is shown only for the first page; later pages show no dialog.
			if (position < 2) {
				dialog.show();
			}
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The filters and position are read when the thread runs. The result map is
					// posted to handler instead of updating the list from this thread.
					Map<String, Object> rtn = CpwsService.getCpws(ah, court, lx,
							dsr, ayms, String.valueOf(position));
					Message msg = new Message();
					msg.what = 0;
					msg.obj = rtn;
					handler.sendMessage(msg);
				}
			}).start();
		} else {
			// Without a network, the pending refresh or load-more state is ended, chosen by the
			// same first-page test, and then networkUtils.openNetwork is called.
			if (position < 2) {
				mListView.reflashComplete();
			} else {
				mListView.loadComplete();
			}
			networkUtils.openNetwork();
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Dismissed on any result, since it may have been shown for the first page.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				if (show) {
					Map<String, Object> rtn = (Map<String, Object>) msg.obj;

					List<Map<String, String>> ajList = (List<Map<String, String>>) rtn
							.get("wsList");
					// A page number above 1 means this result follows a load-more. A null or empty
					// page marks the list as over and shows the completed message.
					if (position > 1) {
						if (ajList == null || ajList.size() < 1) {
							mListView.setOver(true);// 设置加载完毕
							mListView.loadComplete();
							mListView.setMsg("数据加载完毕", true);
						} else {
							// Example: after page 1 arrives, position is 2, so the next onLoadMore
							// requests page 2, and a non-empty reply moves position to 3.
							position++;
							mListView.loadComplete();
							data.addAll(ajList);
						}
					} else {
						// On the first page, null and empty results end the refresh with different
						// messages and mark the list as over. Position stays 1, so the next
						// request asks for page 1 again.
						if (ajList == null) {
							mListView.reflashComplete();
							mListView.setOver(true);// 设置加载完毕
							mListView.setMsg("数据获取失败", true);
						} else if (ajList.size() < 1) {
							mListView.setOver(true);// 设置加载完毕
							mListView.reflashComplete();
							mListView.setMsg("没有获取到数据", true);
						} else {
							position++;
							// Clearing again here makes the first page replace whatever the list
							// holds when this reply arrives.
							data.clear();
							data.addAll(ajList);
							mListView.reflashComplete();
						}
					}
					myAdapter.notifyDataSetChanged();
				}
				break;
			}
		};
	};

	@Override
	public void onRefresh() {
		// Resets paging, empties the list and clears the over state and message left by an earlier
		// end of data, then fetches page one.
		position = 1;
		data.clear();
		myAdapter.notifyDataSetChanged();
		mListView.setOver(false);
		mListView.setMsg("加载更多数据...", false);
		loadData();
	}

	@Override
	public void onLoadMore() {
		loadData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 carries new filters; any other result, including a cancel, leaves the
		// list untouched. Inside this method the Intent parameter named data shadows the row list
		// field.
		switch (resultCode) {
		case 1:
			Bundle bundle = data.getExtras();
			ah = bundle.getString("ah");
			court = bundle.getString("court");
			courtText = bundle.getString("courtText");
			lx = bundle.getString("lx");
			lxText = bundle.getString("lxText");
			dsr = bundle.getString("dsr");
			ayms = bundle.getString("ayms");
			initData();
			break;
		}
	}

	class MyAdapter extends BaseAdapter {
		private Context context;
		private List<Map<String, String>> list;
		private LayoutInflater layoutInflater;
		private ViewHolder viewholder;

		/**
		 * Holds the activity's own row list, so calling notifyDataSetChanged after changing data
		 * is enough to redraw the rows.
		 */
		public MyAdapter(Context context, List<Map<String, String>> list) {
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
			// A recycled row reuses the ViewHolder stored in the view's tag; a new row is inflated
			// only when convertView is null.
			Map<String, String> map = (Map<String, String>) list.get(position);
			if (convertView == null) {
				viewholder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.cpws_list_item,
						null);
				viewholder.ah = (TextView) convertView
						.findViewById(R.id.wenshu_ah);
				viewholder.fymc = (TextView) convertView
						.findViewById(R.id.wenshu_fymc);
				viewholder.lx = (TextView) convertView
						.findViewById(R.id.wenshu_lx);
				viewholder.ay = (TextView) convertView
						.findViewById(R.id.wenshu_ay);
				viewholder.dsr = (TextView) convertView
						.findViewById(R.id.wenshu_dsr);
				viewholder.layout = (LinearLayout) convertView
						.findViewById(R.id.layout);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			viewholder.ah.setText(Util.trim(map.get("ah")));
			viewholder.fymc.setText(Util.trim(map.get("fymc")));
			viewholder.lx.setText(Util.trim(map.get("lx")));
			viewholder.ay.setText(Util.trim(map.get("ay")));
			viewholder.dsr.setText(Util.trim(map.get("dsr")));
			// A new listener is attached on every bind, so a recycled row always downloads the
			// entry it currently shows. The file name joins the trimmed ah and gs values with a
			// dot.
			viewholder.layout.setOnClickListener(new itemListener(Util
					.trim(map.get("url")), Util.trim(map.get("ah")) + "."
					+ Util.trim(map.get("gs"))));
			return convertView;
		}

		class itemListener implements View.OnClickListener {
			private String url;
			private String fileName;

			/**
			 * Captures the URL and file name at bind time for use when the row is clicked.
			 */
			itemListener(String url, String fileName) {
				this.url = url;
				this.fileName = fileName;
			}

			@Override
			public void onClick(View v) {
				download(url, fileName);
			}

		}

		class ViewHolder {
			TextView ah;
			TextView fymc;
			TextView lx;
			TextView ay;
			TextView dsr;
			LinearLayout layout;
		}

		/**
		 * 确认后下载文书
		 */
		private void download(String url, String fileName) {
			// Nothing downloads until the user confirms. The URL and file name must both be
			// non-null and non-empty; otherwise a toast is shown and the dialog is dismissed.
			Dialog alertDialog = new AlertDialog.Builder(mContext,
					AlertDialog.THEME_HOLO_LIGHT)
					.setTitle("提示")
					.setMessage("是否需要下载查看该文书？")
					.setIcon(R.mipmap.ic_launcher)
					.setNegativeButton("取 消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton("确 认",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									if (url != null && fileName != null
											&& fileName.length() != 0
											&& url.length() != 0) {
										LogcatUtil.d("guzh",
												"file name = " + fileName
														+ "          url = "
														+ url);
										LogcatUtil.d(fileName, url);
										showDownloadDiolog(url, fileName);
									} else {
										Toast.makeText(mContext,
												"该文件数据有错，无法下载！",
												Toast.LENGTH_LONG).show();
										dialog.dismiss();
									}
								}
							}).create();
			alertDialog.show();
		}

		/**
		 * Replaced by each confirmed download, so only the latest DownloadManager is kept.
		 */
		private DownloadManager downloadManager;

		private void showDownloadDiolog(String url, String fileName) {
			downloadManager = new DownloadManager(mContext, url, fileName);
			downloadManager.showDownloadDialog();
		}

	}
}
