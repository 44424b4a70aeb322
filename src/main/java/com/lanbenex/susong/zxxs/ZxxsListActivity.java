/*
 * Lists the clues submitted for the first case in AjConfig.dataList, with pull-to-refresh, paging,
 * a date filter and a button that opens ZxxsActivity. onResume calls onRefresh, which resets the
 * paging offset and clears data before calling loadData. onLoadMore, and a date confirmed through
 * ButOk, also lead to loadData, which fetches one page through ZxxsService.GetZxxsList on a worker
 * thread. handler merges that page into data, which MyAdapter shares by reference, and tells
 * CustomListView whether more rows remain. position counts the rows already loaded and doubles as
 * the request offset.
 */
package com.lanbenex.susong.zxxs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.data.AjConfig;
import com.lanbenex.susong.util.NetworkUtils;
import com.lanbenex.susong.util.SharedPreferencesService;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.CustomListView;
import com.lanbenex.susong.view.CustomProgressDialog;
import com.lanbenex.susong.view.datepicker.DialogDatePicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZxxsListActivity extends Activity implements CustomListView.ILoadListener,DialogDatePicker.CallBack{
	private Context mContext;
	private ImageView back;
	private CustomListView mListView;
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	private NetworkUtils networkUtils;
	private SharedPreferencesService spfService;
	
	private TextView title;
	private MyAdapter myAdapter;
	/**
	 * A value of 0 means the next response replaces the list, and any larger value means it is
	 * appended.
	 */
	private int position=0;
	private CustomProgressDialog dialog;
	/**
	 * Set to true in onCreate and not changed anywhere in this class. It gates all result handling
	 * in handler.
	 */
	private boolean show=true;
	private DialogDatePicker dateTjrq;
	private LinearLayout xsdj;
	private TextView tjrq;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zxxs_list);
		mContext = this;
		show=true;
		networkUtils=new NetworkUtils(mContext);
		mListView = (CustomListView) findViewById(R.id.listView);
		mListView.setLoadListener(this);
		back  = (ImageView) findViewById(R.id.back);
		tjrq= (TextView) findViewById(R.id.tjrq);
		xsdj= (LinearLayout) findViewById(R.id.xsdj);
		title=(TextView) findViewById(R.id.title);
		title.setText("执行线索");
		spfService=new SharedPreferencesService(mContext);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it=new Intent(mContext,ZxxsDetailActivity.class);
				// The clicked position is reduced by one before indexing data, so list position 1
				// reads data element 0.
				it.putExtra("lsh", data.get(position-1).get("lsh"));
				it.putExtra("xh", data.get(position-1).get("xh"));
				startActivity(it);
			}
		});
		tjrq.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				// The date picker is built on the first touch only. Returning false lets the touch
				// continue to the view's normal handling.
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					if(dateTjrq==null){
						dateTjrq = new DialogDatePicker(mContext,true);
						dateTjrq.setCallBack(ZxxsListActivity.this);
					}
					dateTjrq.show("时间选择",tjrq);
				}
				return false;
			}
		});
		dialog=new CustomProgressDialog(mContext, "数据加载...");
		xsdj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it=new Intent(ZxxsListActivity.this,ZxxsActivity.class);
				startActivity(it);
			}
		});
		initData();
	}
	
	/**
	 * The adapter wraps this exact list instance. Later clear and addAll calls on data appear
	 * after notifyDataSetChanged, but assigning a new list to data would leave the adapter on the
	 * old one.
	 */
	private void initData() {
		if (data == null)
			data = new ArrayList<Map<String, String>>();
		data.clear();
		myAdapter = new MyAdapter(mContext, data);
		mListView.setAdapter(myAdapter);
	}
	
	public void loadData(){
		// With no case loaded, the register button is hidden and no request is made, so the list
		// stays empty.
		if(AjConfig.dataList.size()==0){
			xsdj.setVisibility(View.GONE);
			return;
		}
		if(networkUtils.isNetworkConnected()){
			// The progress dialog appears only for the first page. Later pages load without it.
			if(position < 1){
				dialog.show();
			}
			Log.d("guji", AjConfig.dataList.toString());
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The request sends the case's ajlsh and sqrxh, the date filter (empty until a
					// date is confirmed) and the current offset as text.
					HashMap<String,Object> returnMap=ZxxsService.GetZxxsList(AjConfig.dataList.get(0).get("ajlsh"),AjConfig.dataList.get(0).get("sqrxh"),tjrqstr,String.valueOf(position));
					Message msg = new Message();  
					msg.what = 0;  
					msg.obj = returnMap;
					handler.sendMessage(msg);
				}
			}).start();
		}else{
			// When there is no connection, openNetwork is called and no request is made.
			networkUtils.openNetwork();
		}
	}
	
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==0){
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				if(show){
					Map<String,Object> map=(Map<String,Object>)msg.obj;
					List<Map<String, String>> newsList = (List<Map<String, String>>) map.get("xsList");
					// Example: a refresh returns 10 rows, so position becomes 10. The next
					// load-more sends "10" and gets 5 rows, so position becomes 15. An empty or
					// null page then marks the list as over and shows the end-of-data message.
					if( position > 0 ){
						//加载更多
						if(newsList != null && newsList.size() >= 1){
							position = position + newsList.size();
							mListView.loadComplete();
							data.addAll(newsList);
						}else{
							mListView.setOver(true);
							mListView.loadComplete();
							mListView.setMsg("数据加载完毕",true);
						}
						
					}else{
						//刷新
						if(newsList == null){
							mListView.reflashComplete();
							mListView.setOver(true);
							data.clear();
							mListView.setMsg("数据获失败",true);
						}else{
							if(newsList.size() < 1){
								mListView.setOver(true);
								mListView.reflashComplete();
								data.clear();
								mListView.setMsg("没有获取到数据",true);
							}else{
								position = position + newsList.size();
								data.clear();
								data.addAll(newsList);
								mListView.reflashComplete();
							}
						}
					} 
					// Called after every branch, so the cleared or extended data always reaches
					// the view.
					myAdapter.notifyDataSetChanged();
				}
			}
		};
	};
	
	@Override
	public void onRefresh() {
		position = 0;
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
	
	
	@Override
	protected void onResume() {
		super.onResume();
		onRefresh();
	}
	
	class MyAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private Context context;
		private List<Map<String, String>> list;

		public MyAdapter(Context context, List<Map<String, String>> list) {
			super();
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
			// This is a ViewHolder reuse pattern over the ktgg_list_item_new layout. Its ah, slfy,
			// ktsj and ay views show the case number, status, content and submit date, and the
			// other two views are hidden.
			final Map<String, String> map = list.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.ktgg_list_item_new,null);
				holder.ah = (TextView) convertView.findViewById(R.id.ah);
				holder.slfy = (TextView) convertView.findViewById(R.id.slfy);
				holder.ktsj = (TextView) convertView.findViewById(R.id.ktsj);
				holder.ay = (TextView) convertView.findViewById(R.id.ay);
				holder.slft = (TextView) convertView.findViewById(R.id.slft);
				holder.zsfg = (TextView) convertView.findViewById(R.id.zsfg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.ah.setText("案号:"+Util.trim(map.get("ah")));
			holder.slfy.setText(Util.trim(map.get("xszt")));
			holder.ktsj.setText(Util.trim(map.get("tgnr")));
			holder.ay.setText(Util.trim(map.get("tgrq")));
			holder.slft.setVisibility(View.GONE);
			holder.zsfg.setVisibility(View.GONE);
			return convertView;
		}

		class ViewHolder {
			TextView ah;
			TextView slfy;
			TextView ktsj;
			TextView ay;
			TextView slft;
			TextView zsfg;
		}
	}
	
	/**
	 * Date filter text, sent unchanged as the date argument of GetZxxsList.
	 */
	private String tjrqstr="";
	@Override
	public void ButOk() {
		if(tjrq.getText().toString()!=null){
			tjrqstr=tjrq.getText().toString();
		}else{
			tjrqstr="";
		}
		onRefresh();
	}
	
}
