/*
 * Shows a paged list of records fetched through FyggService.getZxgg, in one of two modes picked by
 * the "type" extra: "sxbzxr" sends several search fields and uses a detailed row, while any other
 * type sends only "ah" and uses a title/date row. onCreate reads the extras and calls initData,
 * which binds the adapter and starts the first load through onRefresh. loadData runs the request
 * on a background thread and posts the reply to handler, which merges it into the shared data list
 * that the adapter reads. position serves both as the paging offset and as the marker of a first
 * page versus a later one. requestId tags each refresh so that late replies from an older refresh
 * are dropped.
 */
package com.lanbenex.susong.zxgg;

import android.annotation.SuppressLint;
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
import com.lanbenex.susong.http.FyggService;
import com.lanbenex.susong.util.NetworkUtils;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.CustomListView;
import com.lanbenex.susong.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class ZxggListActivity extends Activity implements CustomListView.ILoadListener {

	private Context mContext;
	private TextView search;
	private NetworkUtils networkUtils;
	private CustomListView mListView;
	private MyAdapter myAdapter;
	private ImageView back;
	private TextView title;
	private CustomProgressDialog dialog;
	/**
	 * The same list object is handed to MyAdapter, so it is only ever changed in place with clear
	 * and addAll; swapping in a new list would leave the adapter showing the old one.
	 */
	private List<Map<String,String>> data=new ArrayList<Map<String,String>>();
	/**
	 * Offset sent as the paging argument, and 0 means the next reply is a first page; after a
	 * first page of 10 rows it becomes 10, so the next load asks from 10.
	 */
	private int position=0;
	/**
	 * Cleared in onDestroy so that a reply arriving after the screen is gone changes nothing.
	 */
	private boolean show=true;
	/**
	 * Raised by each onRefresh; every load captures the current value so the handler can spot
	 * replies from an earlier refresh.
	 */
	private int requestId=0;
	
	private String type = "";
	private String zxah = "";
	private String court = "";
	private String lx = "";
	private String bzxr = "";
	private String zjhm = "";
	private String ah = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ktgg_list);
		mContext = this;
		show=true;
		networkUtils = new NetworkUtils(mContext);
		mListView = (CustomListView) findViewById(R.id.listView);
		mListView.setLoadListener(this);
		back=(ImageView)findViewById(R.id.back);
		search=(TextView)findViewById(R.id.search);
		search.setVisibility(View.GONE);
		title=(TextView)findViewById(R.id.title);
		Bundle bundle=this.getIntent().getExtras();
		// type is read only here, and it fixes the title, the query fields and the row layout used
		// by MyAdapter.
		type=bundle.getString("type");
		if("sxbzxr".equals(type)){
			title.setText(R.string.sxbzxr);
			zxah=bundle.getString("zxah");
			court=bundle.getString("court");
			lx=bundle.getString("lx");
			bzxr=bundle.getString("bzxr");
			zjhm=bundle.getString("zjhm");
		}else{
			title.setText(R.string.zxxs);
			ah=bundle.getString("ah");
		}
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dialog=new CustomProgressDialog(mContext, "数据加载...");
		initData();
	}
	
	private void initData(){
		if(data == null){
			data = new ArrayList<Map<String,String>>();
		}
		data.clear();
		myAdapter=new MyAdapter(mContext,data);
		mListView.setAdapter(myAdapter);
		onRefresh();
	}
	
	public void loadData(){
		if(networkUtils.isNetworkConnected()){
			// Only a first-page load shows the blocking dialog; later pages rely on the list
			// footer instead.
			if(position<1){
				dialog.show();
			}
			// Captured before the thread starts; if a refresh begins while this request runs,
			// requestId moves on and this reply is ignored.
			final int id = requestId;
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					Map<String,Object> rtn = FyggService.getZxgg(type, zxah, court, lx, bzxr, zjhm, ah, String.valueOf(position));
					Message msg=new Message();
					msg.what = 0;
					msg.arg1 = id;
					msg.obj = rtn;
					handler.sendMessage(msg);
				}
			}).start();
		}else{
			// Without a network it ends whichever indicator is running, the footer when position
			// is above 0 and the refresh header otherwise, and then calls openNetwork.
			if(position>0){
				mListView.loadComplete();
			}else{
				mListView.reflashComplete();
			}
			networkUtils.openNetwork();
		}
	}

	@SuppressWarnings("unchecked")
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A stale reply only ends the footer loading state and leaves data and position
				// untouched.
				if(msg.arg1 != requestId){
					mListView.loadComplete();
					break;
				}
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				if(show){
					Map<String,Object> rtnMap = (Map<String,Object>)msg.obj;
					List<Map<String, String>> ajList = (List<Map<String, String>>)rtnMap.get("ggList");
					// For a later page, a null or empty result marks the list as finished;
					// otherwise the rows are appended and position advances by their count, so 10
					// plus 10 gives 20.
					if(position>0){
						if(ajList == null || ajList.size() < 1){
							mListView.setOver(true);
							mListView.loadComplete();
							mListView.setMsg("数据加载完毕", true);
						}else{
							position = position + ajList.size();
							mListView.loadComplete();
							data.addAll(ajList);
						}
					}else{
						// For a first page, null shows a failure message and an empty list shows a
						// no-data message, and both mark the list finished; otherwise data is
						// replaced.
						if(ajList == null){
							mListView.reflashComplete();
							mListView.setOver(true);
							mListView.setMsg("数据获失败", true);
						}else{
							if(ajList.size()<1){
								mListView.setOver(true);
								mListView.reflashComplete();
								mListView.setMsg("没有获取到数据", true);
							}else{
								position = position + ajList.size();
								data.clear();
								data.addAll(ajList);
								mListView.reflashComplete();
							}
						}
					}
					myAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onRefresh(){
		// Resets the paging offset and bumps requestId before loading, so replies still in flight
		// from the previous query are discarded.
		position=0;
		requestId++;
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
	protected void onDestroy() {
		show=false;
		// Drops queued replies so handleMessage does not touch views after destruction; the show
		// flag covers any reply posted later.
		handler.removeCallbacksAndMessages(null);
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		super.onDestroy();
	}
	
	class MyAdapter extends BaseAdapter{
		private Context context;
		private List<Map<String, String>> list;
		private LayoutInflater layoutInflater;

		public MyAdapter(Context context,List<Map<String, String>> list) {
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
			Map<String, String> map =list.get(position);
			ViewHolder viewholder;
			if (convertView == null) {
				viewholder=new ViewHolder();
				// A recycled convertView always carries a holder for the current mode, because
				// type does not change after onCreate.
				if("sxbzxr".equals(type)){
					convertView = layoutInflater.inflate(R.layout.zxgg_sxbzxr_item, null);
					viewholder.bzxr=(TextView)convertView.findViewById(R.id.sxbzxr_bzxr);
					viewholder.larq=(TextView)convertView.findViewById(R.id.sxbzxr_larq);
					viewholder.ah=(TextView)convertView.findViewById(R.id.sxbzxr_ah);
					viewholder.zxyjzw=(TextView)convertView.findViewById(R.id.sxbzxr_zxyjzw);
					viewholder.zjzl=(TextView)convertView.findViewById(R.id.sxbzxr_zjzl);
					viewholder.zjhm=(TextView)convertView.findViewById(R.id.sxbzxr_zjhm);
					viewholder.fymc=(TextView)convertView.findViewById(R.id.sxbzxr_fymc);
					viewholder.lx=(TextView)convertView.findViewById(R.id.sxbzxr_xxlx);
				}else{
					convertView = layoutInflater.inflate(R.layout.ktgg_list_item, null);
					viewholder.title=(TextView)convertView.findViewById(R.id.title);
					viewholder.date=(TextView)convertView.findViewById(R.id.date);
				}
				convertView.setTag(viewholder);
			}else {
				viewholder=(ViewHolder)convertView.getTag();
			}
			if("sxbzxr".equals(type)){
				viewholder.bzxr.setText(Util.trim(map.get("bzxr")));
				viewholder.larq.setText(Util.trim(map.get("larq")));
				viewholder.ah.setText(Util.trim(map.get("ah")));
				viewholder.zxyjzw.setText(Util.trim(map.get("zxyjzw")));
				viewholder.zjzl.setText(Util.trim(map.get("zjzl")));
				viewholder.zjhm.setText(Util.trim(map.get("zjhm")));
				viewholder.fymc.setText(Util.trim(map.get("fymc")));
				viewholder.lx.setText(Util.trim(map.get("lx")));
			}else{
				viewholder.title.setText(Util.trim(map.get("title")));
				viewholder.date.setText("日期:"+Util.trim(map.get("date")));
			}
			return convertView;
		}
		
		/**
		 * Caches the looked-up views for one row; only the fields of the active mode are filled,
		 * and the rest stay null.
		 */
		class ViewHolder {
			TextView date;
			TextView title;
			TextView bzxr;
			TextView larq;
			TextView ah;
			TextView zxyjzw;
			TextView zjzl;
			TextView zjhm;
			TextView fymc;
			TextView lx;
		}
	}

}
