/*
 * Shows hearing-schedule announcements as a pull-to-refresh, load-more list. FyggService.getFygg
 * runs on a worker thread, and the handler on the main thread appends or replaces rows in the
 * shared data list behind MyAdapter. The field position is both the offset sent to the service and
 * the sign of whether a result is a refresh (0) or a further page. The search criteria live in
 * fields: they go to KtggSearchActivity through startActivityForResult and come back on result
 * code 1, which triggers a refresh from offset zero.
 */
package com.lanbenex.susong.ktgg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.http.FyggService;
import com.lanbenex.susong.util.NetworkUtils;
import com.lanbenex.susong.util.SharedPreferencesService;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.CustomListView;
import com.lanbenex.susong.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 开庭排期公告列表
 */
public class KtggListActivity extends Activity implements
		CustomListView.ILoadListener {

	private Context mContext;
	private TextView title;
	private CustomListView mListView;
	private ImageView back;
	private TextView search;
	private MyAdapter myAdapter;
	/**
	 * MyAdapter holds this same list object, so the handler edits it in place and then notifies; a
	 * new list here would leave the adapter showing the old one.
	 */
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	/**
	 * Offset of the next page; after a first page of 10 rows it is 10, so the next load sends
	 * "10".
	 */
	private int position = 0;
	private NetworkUtils networkUtils;
	private CustomProgressDialog dialog;
	private SharedPreferencesService spfService;
	private String xyyhdm, yhxm;
	private boolean show = true;

	// 检索条件
	private String ah = "", court = "", courtText = "", lx = "", lxText = "",
			dsr = "", ayms = "", ksrq = "", jsrq = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ktgg_list);

		mContext = this;
		show = true;
		networkUtils = new NetworkUtils(mContext);

		mListView = (CustomListView) findViewById(R.id.listView);
		mListView.setLoadListener(this);

		back = (ImageView) findViewById(R.id.back);
		search = (TextView) findViewById(R.id.search);
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.ktgg);

		spfService = new SharedPreferencesService(mContext);
		xyyhdm = spfService.getXyyhdm();
		yhxm = spfService.getYhxm();

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, KtggSearchActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("ah", ah);
				bundle.putString("court", court);
				bundle.putString("courtText", courtText);
				bundle.putString("lx", lx);
				bundle.putString("lxText", lxText);
				bundle.putString("dsr", dsr);
				bundle.putString("ayms", ayms);
				bundle.putString("ksrq", ksrq);
				bundle.putString("jsrq", jsrq);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}});

		// The dialog is created before initData, because the first load started there shows it.
		dialog = new CustomProgressDialog(mContext, "数据加载...");
		initData();
	}

	/**
	 * The adapter must be set before onRefresh, because onRefresh calls
	 * myAdapter.notifyDataSetChanged.
	 */
	private void initData() {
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
			// The progress dialog appears only for a first-page load; further pages rely on the
			// list's own footer.
			if (position < 1) {
				dialog.show();
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Hyphens are removed from the date strings, and the offset is sent as a
					// decimal string.
					Map<String, Object> rtn = FyggService.getFygg("ktgg",
							court, dsr, ah, jsrq.replace("-", ""), ksrq.replace("-", ""), position + "");
					Message msg = new Message();
					msg.what = 0;
					msg.obj = rtn;
					// Message 0 carries the result map to the handler, so the list and adapter are
					// touched only on the main thread.
					handler.sendMessage(msg);
				}
			}).start();
		} else {
			networkUtils.openNetwork();
		}
	}

	@Override
	public void onRefresh() {
		position = 0;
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

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				if (show) {
					List<Map<String, String>> ajList = (List<Map<String, String>>) (((Map<String, Object>) msg.obj)
							.get("ggList"));
					// A null or empty further page marks the end and blocks more loading;
					// otherwise the offset grows by the page size, e.g. 10 + 10 = 20.
					if (position > 0) { // 加载更多数据
						if (ajList == null || ajList.size() < 1) { // 没有获取到数据
							mListView.setOver(true);
							mListView.loadComplete();
							mListView.setMsg("数据加载完毕", true);
						} else {
							position += ajList.size();
							mListView.loadComplete();
							data.addAll(ajList);
						}
					} else { // 刷新数据
						// On refresh a null list counts as a failed load and an empty one as no
						// results; both set "over" so no further page is asked for.
						if (ajList == null) {
							mListView.reflashComplete();
							mListView.setOver(true);
							mListView.setMsg("数据获失败", true);
						} else if (ajList.size() < 1) {
							mListView.setOver(true);
							mListView.reflashComplete();
							mListView.setMsg("没有获取到数据", true);
						} else {
							position += ajList.size();
							data.clear();
							data.addAll(ajList);
							mListView.reflashComplete();
						}
					}
					// The list view is notified on every outcome, failures included.
					myAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	class MyAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater layoutInflater;
		private List<Map<String, String>> list;

		public MyAdapter(Context context, List<Map<String, String>> list) {
			this.context = context;
			this.list = list;
			this.layoutInflater = LayoutInflater.from(this.context);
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
			Map<String, String> map = list.get(position);
			ViewHolder viewholder;
			if (convertView == null) {
				viewholder = new ViewHolder();
				convertView = layoutInflater.inflate(
						R.layout.ktgg_list_item_new, null);
				viewholder.ah = (TextView) convertView.findViewById(R.id.ah);
				viewholder.slfy = (TextView) convertView
						.findViewById(R.id.slfy);
				viewholder.slft = (TextView) convertView
						.findViewById(R.id.slft);
				viewholder.ay = (TextView) convertView.findViewById(R.id.ay);
				viewholder.zsfg = (TextView) convertView.findViewById(R.id.zsfg);
				viewholder.ktsj = (TextView) convertView
						.findViewById(R.id.ktsj);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}

			viewholder.ah.setText("案号:" + Util.trim(map.get("ah")));
			viewholder.slfy.setText("审理法院:" + Util.trim(map.get("slfy")));
			viewholder.slft.setText("审理法庭:" + Util.trim(map.get("slft")));
			viewholder.ay.setText("案    由:" + Util.trim(map.get("ay")));
			// The presiding-judge line shows the row's "cbr" value.
			viewholder.zsfg.setText("主审法官:" + Util.trim(map.get("cbr")));
			viewholder.ktsj.setText("开庭时间:" + Util.trim(map.get("ktsj")));
			return convertView;
		}

		class ViewHolder {
			TextView ah;
			/** 审理法院 **/
			TextView slfy;
			/** 审理法庭 **/
			TextView slft;
			TextView ay;
			/** 主审法官 **/
			TextView zsfg;
			/** 开庭时间 **/
			TextView ktsj;
		}
	}

	/**
	 * Only result code 1, set by the search screen's submit button, reloads. Leaving by back sets
	 * no result, so the current list stays.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(resultCode){
		case 1:
			// Here data is the result Intent parameter, which hides the row-list field of the same
			// name.
			Bundle bundle=data.getExtras();
			ah = bundle.getString("ah");
			court = bundle.getString("court");
			courtText = bundle.getString("courtText");
			lx = bundle.getString("lx");
			lxText = bundle.getString("lxText");
			dsr = bundle.getString("dsr");
			ayms = bundle.getString("ayms");
			ksrq = bundle.getString("ksrq");
			jsrq = bundle.getString("jsrq");
			// A refresh resets the offset and the over flag, so the new query pages from its start.
			onRefresh();
			break;
		}
	}
}
