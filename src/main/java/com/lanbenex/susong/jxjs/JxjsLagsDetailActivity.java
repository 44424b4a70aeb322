/*
 * Shows a paged list of detail rows fetched for the jydm and xh passed in the starting intent.
 * Each fetch runs on a new thread with the current offset and posts the result to a handler on the
 * main thread. The handler either replaces the list (offset 0, refresh) or appends to it (load
 * more), and advances the offset by the number of rows received. The adapter wraps the same list
 * object that the handler fills, so changes appear after notifyDataSetChanged.
 */
package com.lanbenex.susong.jxjs;

import android.app.Activity;
import android.content.Context;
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
import com.lanbenex.susong.http.JxjsService;
import com.lanbenex.susong.util.NetworkUtils;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.CustomListView;
import com.lanbenex.susong.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JxjsLagsDetailActivity extends Activity implements CustomListView.ILoadListener{
	private Context mContext;
	private CustomListView mListView;
	private TextView title;
	private ImageView back;
	/**
	 * Shared with MyAdapter by reference, so once the adapter is set it is only cleared and
	 * appended to, not replaced.
	 */
	private List<Map<String, String>> data=new ArrayList<Map<String, String>>();
	private MyAdapter myAdapter;
	private NetworkUtils networkUtils;
	private CustomProgressDialog dialog;
	/**
	 * Offset of the next row to request; 0 makes the next response count as a fresh first page.
	 */
	private int position=0;
	private boolean show=true;
	private String jydm = "";
	private String xh = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ktgg_list);
		mContext=this;
		show=true;
		networkUtils=new NetworkUtils(mContext);
		mListView=(CustomListView) findViewById(R.id.listView);
		mListView.setLoadListener(this);
		back=(ImageView) findViewById(R.id.back);
		title=(TextView) findViewById(R.id.title);
		// Both keys are read from the intent extras and sent with every request.
		Bundle bundle = getIntent().getExtras();
		this.jydm = bundle.getString("jydm");
		this.xh = bundle.getString("xh");
		title.setText(R.string.lagsmx);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dialog=new CustomProgressDialog(mContext, "数据加载...");
		initData();
	}
	/**
	 * Binds an adapter over the empty list before the first fetch, so the handler always has an
	 * adapter to notify.
	 */
	private void initData() {
		if(data==null){
			data=new ArrayList<Map<String,String>>();
		}
		data.clear();
		myAdapter=new MyAdapter(mContext, data);
		mListView.setAdapter(myAdapter);
		onRefresh();
	}
	public void loadData() {
		if(networkUtils.isNetworkConnected()){
			// The progress dialog appears only for the first page; later pages rely on the list's
			// own footer message.
			if(position<1) {
				dialog.show();
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs off the main thread; the returned map is expected to hold the rows
					// under "ggList".
					Map<String, Object> rtn = JxjsService.getLagsMx("",jydm,xh,String.valueOf(position));
					Message msg = new Message();
					msg.what 	= 0;
					msg.obj 	= rtn;
					// Views are touched only in the handler, which is created on the main thread
					// and so processes the message there.
					handler.sendMessage(msg);
				}
			}).start();
		}else{
			networkUtils.openNetwork();
		}
	}
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:{
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					if(show){
						Map<String, Object> map = (Map<String, Object>)msg.obj;
						List<Map<String, String>> ajList = (List<Map<String, String>>)map.get("ggList");
						// Load-more path: a null or empty page marks the list as finished. For
						// example, a first page of 10 rows sets the offset to 10, and a second
						// page of 10 moves it to 20.
						if (position>0) {
							if (ajList == null || ajList.size() < 1) {
								mListView.setOver(true);
								mListView.loadComplete();
								mListView.setMsg("数据加载完毕", true);
							} else {
								position = position + ajList.size();
								mListView.loadComplete();
								data.addAll(ajList);
							}
						} else 
						{
							// Refresh path: null is reported as a failed load and an empty list as
							// no data; both stop further paging.
							if(ajList==null){
								mListView.reflashComplete();
								mListView.setOver(true);
								mListView.setMsg("数据获失败",true);
							}else{
								if (ajList.size() < 1) {
									mListView.setOver(true);
									mListView.reflashComplete();
									mListView.setMsg("没有获取到数据", true);
								} else {
									position = position + ajList.size();
									// Cleared again so that rows added before this response
									// arrived are not kept alongside the first page.
									data.clear();
									data.addAll(ajList);
									mListView.reflashComplete();
								}
							}
						}
						myAdapter.notifyDataSetChanged();
					}
					break;
				}
			}
		}
	};
	
	@Override
	public void onRefresh() {
		// Resetting the offset to 0 sends the next response down the refresh path in the handler.
		position=0;
		data.clear();
		myAdapter.notifyDataSetChanged();
		mListView.setOver(false);
		mListView.setMsg("加载更多数据...",false);
		loadData();
	}
	
	@Override
	public void onLoadMore() {
		loadData();
	}
	class MyAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;
		private List<Map<String, String>> list;
		private Context context;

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
		// 构建某一位置的视图
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, String> map = list.get(position);
			ViewHolder viewholder = null;
			// 没有缓存
			if (convertView == null) {
				viewholder = new ViewHolder();
				convertView = layoutInflater
						.inflate(R.layout.jxjs_lagsmx_item, null);
				viewholder.ah=(TextView) convertView.findViewById(R.id.jxjs_ah);
				viewholder.xm=(TextView) convertView.findViewById(R.id.jxjs_xm);
				viewholder.ypzm=(TextView) convertView.findViewById(R.id.jxjs_ypzm);
				viewholder.ypqk=(TextView) convertView.findViewById(R.id.jxjs_ypqk);
				viewholder.jyjyj=(TextView) convertView.findViewById(R.id.jxjs_jyjyj);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			viewholder.ah.setText(Util.trim(map.get("ah")));
			// The "zfxm" key feeds the xm view and "tqyj" feeds jyjyj, so the keys and view names
			// do not match one to one.
			viewholder.xm.setText(Util.trim(map.get("zfxm")));
			viewholder.ypzm.setText(Util.trim(map.get("ypzm")));
			viewholder.ypqk.setText(Util.trim(map.get("ypqk")));
			viewholder.jyjyj.setText(Util.trim(map.get("tqyj")));
			return convertView;
		}
		class  ViewHolder {
			TextView ah;
			TextView xm;
			TextView ypzm;
			TextView ypqk;
			TextView jyjyj;
		}
	}

}
