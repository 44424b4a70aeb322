/*
 * Shows a paged list of records fetched through JxjsService, using the query values passed in the
 * launching intent's extras. The "type" extra chooses between getLags and getKtgs, and it also
 * picks the row layout and what a tap opens. onRefresh resets the offset and clears the rows, then
 * loadData calls the service on a background thread and posts the reply to handler with what 0. On
 * the main thread, handler replaces or appends rows and tells CustomListView whether more pages
 * remain. The position offset and the data list are shared across these steps, and data is the
 * same list the adapter draws from.
 */
package com.lanbenex.susong.jxjs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.WebViewActivity;
import com.lanbenex.susong.http.JxjsService;
import com.lanbenex.susong.util.NetworkUtils;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.CustomListView;
import com.lanbenex.susong.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JxjsListActivity extends Activity implements CustomListView.ILoadListener{
	private Context mContext;
	private CustomProgressDialog dialog;
	private CustomListView mListView;
	private ImageView back;
	private TextView search;
	private TextView title;
	private MyAdapter myAdapter;
	/**
	 * This is the same List instance handed to MyAdapter, so it is cleared and filled in place;
	 * assigning a new list here would leave the adapter showing the old one.
	 */
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	/**
	 * Offset sent to the service as a string; 0 means the next reply is a first page, and each
	 * non-empty page adds its row count.
	 */
	private int position = 0;
	/**
	 * handler applies replies to the list only while this is true.
	 */
	private boolean show = true;
	private NetworkUtils networkUtils;
	
	/**
	 * Any value other than "lags" takes the ktgs path throughout this class.
	 */
	private String type = "";
	private String court = "";
	private String gsrq = "";
	private String sfdq = "";
	private String ksrq = "";
	private String jsrq = "";
	
	/**
	 * Created on the thread that builds the activity, so replies are applied there and data and
	 * the adapter are not touched from the worker thread.
	 */
	private Handler handler = new Handler(){
		@SuppressWarnings({ "unchecked" })
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				if(show){
					Map<String, Object> rtnMap = (Map<String, Object>)msg.obj;
					List<Map<String, String>> ajList = (List<Map<String, String>>)rtnMap.get("ggList");
					// A positive offset means this reply answers a load-more request; zero means
					// it is the first page after a refresh.
					if(position > 0){
						// A null or empty page during load-more ends paging: setOver(true) stops
						// further loads and shows the end message.
						if(ajList == null || ajList.size() < 1){
							mListView.setOver(true);
							mListView.loadComplete();
							mListView.setMsg("数据加载完毕", true);
						}else{
							// Example: the first page returns 10 rows, so position becomes 10 and
							// the next request sends "10"; another 10 rows makes it 20.
							position = position + ajList.size();
							mListView.loadComplete();
							data.addAll(ajList);
						}
					}else{
						// On a first page, a null list shows the failure message and an empty list
						// shows the no-data message; both mark the list over.
						if(ajList == null){
							mListView.reflashComplete();
							mListView.setOver(true);
							mListView.setMsg("数据获失败", true);
						}else{
							if(ajList.size() < 1){
								mListView.setOver(true);
								mListView.reflashComplete();
								mListView.setMsg("没有获取到数据", true);
							}else{
								position = position + ajList.size();
								// Clearing first ensures only this page is shown, even if rows
								// were added between the refresh and the reply.
								data.clear();
								data.addAll(ajList);
								mListView.reflashComplete();
							}
						}
					}
					myAdapter.notifyDataSetChanged();
				}
			}
		};
	};
	
	/**
	 * Needs intent extras, or bundle is null. For "lags" the "gslx" extra is stored in sfdq, and
	 * the ksrq/jsrq pair is used only for the other type.
	 */
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ktgg_list);
		mContext = this;
		show = true;
		
		networkUtils = new NetworkUtils(mContext);
		mListView = (CustomListView)findViewById(R.id.listView);
		mListView.setLoadListener(this);
		back = (ImageView)findViewById(R.id.back);
		search = (TextView)findViewById(R.id.search);
		search.setVisibility(View.GONE);
		title = (TextView)findViewById(R.id.title);
		Bundle bundle = this.getIntent().getExtras();
		type = bundle.getString("type");
		if("lags".equals(type)){
			title.setText(R.string.lags);
			court = bundle.getString("court");
			gsrq = bundle.getString("gsrq");
			sfdq = bundle.getString("gslx");
		}else{
			title.setText(R.string.ktgs);
			court = bundle.getString("court");
			ksrq = bundle.getString("ksrq");
			jsrq = bundle.getString("jsrq");
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if("lags".equals(type)){
					// The list position is one ahead of the data index, so position 1 reads
					// data.get(0).
					String jydm = Util.trim(data.get(position - 1).get("jydm"));
					String xh = Util.trim(data.get(position - 1).get("xh"));
					Intent intent = new Intent(mContext, JxjsLagsDetailActivity.class);
					// The detail screen gets an empty court, not the one from the search.
					intent.putExtra("court", "");
					intent.putExtra("jydm", jydm);
					intent.putExtra("xh", xh);
					startActivity(intent);
				}else{
					String url = Util.trim(data.get(position - 1).get("url"));
					Intent intent = new Intent(mContext, WebViewActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("from", "jxjs");
					startActivity(intent);
				}
				
				
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Must exist before initData, because loadData shows it on the first load.
		dialog = new CustomProgressDialog(mContext, "数据加载...");
		initData();
	}
	
	/**
	 * Builds the adapter over the cleared list and starts the first load through onRefresh.
	 */
	private void initData(){
		if(data == null){
			data = new ArrayList<Map<String,String>>();
		}
		data.clear();
		myAdapter = new MyAdapter(mContext, data);
		mListView.setAdapter(myAdapter);
		onRefresh();
	}
	
	/**
	 * Without a connection it only calls openNetwork and sends no request, so the list stays as it
	 * was. The progress dialog is shown only for the first page (position < 1).
	 */
	public void loadData(){
		if(networkUtils.isNetworkConnected()){
			if(position < 1){
				dialog.show();
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, Object> rtn;
					if("lags".equals(type)){
						rtn = JxjsService.getLags(court, gsrq, sfdq, String.valueOf(position));
					}else{
						rtn = JxjsService.getKtgs(court, ksrq, jsrq, String.valueOf(position));
					}
					
					Message msg = new Message();
					msg.what = 0;
					msg.obj = rtn;
					handler.sendMessage(msg);
				}
			}).start();
		}else{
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
	
	/**
	 * Reads the outer type to choose layouts and fields, and displays the activity's data list
	 * directly.
	 */
	class MyAdapter extends BaseAdapter{
		
		private LayoutInflater layoutInflater;
		private Context context;
		private List<Map<String, String>> list;
		
		public MyAdapter(Context context, List<Map<String, String>> list){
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
			Map<String, String> map = list.get(position);
			ViewHolder viewholder;
			// Recycled views are reused without checking the layout, which works because type does
			// not change after onCreate.
			if(convertView == null){
				viewholder = new ViewHolder();
				if("lags".equals(type)){
					convertView = layoutInflater.inflate(R.layout.jxjs_lags_list_item, null);
					viewholder.jymc = (TextView)convertView.findViewById(R.id.jxjs_jymc);
					viewholder.fymc = (TextView)convertView.findViewById(R.id.jxjs_fymc);
					viewholder.jsrs = (TextView)convertView.findViewById(R.id.jxjs_jsrs);
					viewholder.jxrs = (TextView)convertView.findViewById(R.id.jxjs_jxrs);
					viewholder.gsksrq = (TextView)convertView.findViewById(R.id.jxjs_gskssj);
					viewholder.gsjsrq = (TextView)convertView.findViewById(R.id.jxjs_gsjssj);
				}else{
					convertView = layoutInflater.inflate(R.layout.jxjs_ktgs_list_item, null);
					viewholder.ktdd = (TextView)convertView.findViewById(R.id.jxjs_ktgs_ktdd);
					viewholder.ktrq = (TextView)convertView.findViewById(R.id.jxjs_ktgs_ktrq);
					viewholder.ktsj = (TextView)convertView.findViewById(R.id.jxjs_ktgs_ktsj);
				}
				convertView.setTag(viewholder);
			}else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			
			if("lags".equals(type)){
				viewholder.jymc.setText(Util.trim(map.get("jymc")));
				viewholder.fymc.setText(Util.trim(map.get("fy")));
				viewholder.jsrs.setText(Util.trim(map.get("js")));
				viewholder.jxrs.setText(Util.trim(map.get("jx")));
				viewholder.gsksrq.setText(Util.trim(map.get("kssj")));
				viewholder.gsjsrq.setText(Util.trim(map.get("jssj")));
			}else{
				viewholder.ktdd.setText(Util.trim(map.get("ktdd")));
				viewholder.ktrq.setText(Util.trim(map.get("ktrq")));
				viewholder.ktsj.setText(Util.trim(map.get("ktsj")));
			}
			
			return convertView;
		}
		
		/**
		 * Only the group of fields for the current type is filled in; the other group stays null.
		 */
		class ViewHolder{
			TextView jymc;
			TextView fymc;
			TextView jsrs;
			TextView jxrs;
			TextView gsksrq;
			TextView gsjsrq;
			
			TextView ktdd;
			TextView ktrq;
			TextView ktsj;
		}
	}
}
