/*
 * Shows the signed-in user's history records as a paged list with pull-to-refresh and load-more.
 * onRefresh resets the offset and bumps a request counter, then loadData fetches one page on a
 * worker thread via GrxxService.getLsjl and posts the result to handler. The handler replaces or
 * appends rows in the shared data list and tells CustomListView whether loading is over. The
 * request counter lets the handler drop replies sent before the latest refresh. MyAdapter renders
 * each row and turns its court code into a name using the table from initFy.
 */
package com.lanbenex.susong.geren;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.http.GrxxService;
import com.lanbenex.susong.util.NetworkUtils;
import com.lanbenex.susong.util.SharedPreferencesService;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.CustomListView;
import com.lanbenex.susong.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
* 历史记录
*/
public class LsjlFragment extends Fragment implements CustomListView.ILoadListener{
	/**
	 * Backing list shared with MyAdapter; it is cleared and refilled in place and only reassigned
	 * in initData when null, so the adapter keeps seeing the same list object.
	 */
	private List<Map<String, String>> data = new ArrayList<Map<String,String>>();
	private SharedPreferencesService spfService;
	private CustomListView mListView;
	private MyAdapter myAdapter;
	private String xyyhdm;
	private String yhxm;
	/**
	 * Number of rows loaded so far; sent as the offset of the next page, and used to tell a
	 * first-page reply (0) from a load-more reply (above 0).
	 */
	private int position = 0;
	/**
	 * Incremented on each refresh; each request carries the value it started with, so replies from
	 * an older refresh can be recognised.
	 */
	private int requestId = 0;
	private boolean show = true;
	private CustomProgressDialog dialog;
	private Context mContext;
	private NetworkUtils networkUtils;
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// Only a reply tagged with the current requestId updates the list. Example: a
			// load-more goes out with id 1, the user refreshes so the id becomes 2, then the old
			// reply arrives with arg1 1 and falls to the else branch below.
			if(msg.what==0&&msg.arg1==requestId){
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				if(show){
					@SuppressWarnings("unchecked")
					Map<String, Object> result = (Map<String, Object>) msg.obj;
					List<Map<String, String>> lsjlList = (List<Map<String, String>>) result.get("lsjlList");
					// Load-more reply: a non-empty page advances the offset and is appended. For
					// example, position 10 plus a 5-row page gives 15, so the next request asks
					// from offset 15; a null or empty page marks the list as fully loaded.
					if(position>0){
						if(lsjlList!=null&&lsjlList.size()>=1){
							position+=lsjlList.size();
							mListView.loadComplete();
							data.addAll(lsjlList);
						}else{
							mListView.setOver(true);
							mListView.loadComplete();
							mListView.setMsg("数据加载完毕", true);
						}
					}else {
						// First-page reply: null means the request failed, an empty list means
						// there are no records, otherwise the rows replace whatever data holds.
						if(lsjlList==null){
							mListView.reflashComplete();
							mListView.setOver(true);
							mListView.setMsg("数据获失败", true);
						}else if(lsjlList.size()<1) {
							mListView.setOver(true);
							mListView.reflashComplete();
							mListView.setMsg("没有获取到数据", true);
						}else {
							position += lsjlList.size();
							data.clear();
							data.addAll(lsjlList);
							mListView.reflashComplete();
						}
					}
					myAdapter.notifyDataSetChanged();
				}
			}else if(msg.what==0){
				mListView.loadComplete();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		show = true;
		networkUtils = new NetworkUtils(mContext);
		return inflater.inflate(R.layout.fragment_lsjl, container, false);
	}
	
	/**
	 * Reads the user identifiers sent with every request, then wires the list and dialog before
	 * initData, so the first onRefresh finds them ready.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		spfService = new SharedPreferencesService(mContext);
		xyyhdm = spfService.getXyyhdm();
		yhxm = spfService.getYhxm();
		mListView = (CustomListView) getView().findViewById(R.id.listView);
		mListView.setLoadListener(this);
		dialog = new CustomProgressDialog(mContext,"数据加载...");
		initData();
	}
	
	/**
	 * 初始化列表数据
	 */
	private void initData() {
		if(data==null){
			data = new ArrayList<Map<String,String>>();
		}
		data.clear();
		// The adapter holds the same list object as data, so later clear/addAll calls followed by
		// notifyDataSetChanged are enough to update the view.
		myAdapter = new MyAdapter(mContext, data);
		mListView.setAdapter(myAdapter);
		onRefresh();
	}

	@Override
	public void onRefresh() {
		// Clearing and notifying before the request empties the screen at once; setOver(false)
		// re-enables load-more after an earlier "all loaded" state.
		position = 0;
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
	
	
	public void loadData(){
		if(networkUtils.isNetworkConnected()){
			// The blocking progress dialog is shown only for the first page; later pages rely on
			// the list footer.
			if(position<1){
				dialog.show();
			}
			// The id is captured now so the reply names the refresh it belongs to, even if
			// requestId changes before it arrives.
			final int reqId = requestId;
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// position is read when the thread runs and is passed as a decimal string
					// offset.
					Map<String, Object> result = GrxxService.getLsjl(xyyhdm, yhxm, String.valueOf(position));
					Message msg = new Message();
					msg.what = 0;
					msg.arg1 = reqId;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			}).start();
		}else {
			// Without a connection no request is made, and the refresh or load-more indicator is
			// closed straight away so the list does not stay in its loading state.
			networkUtils.openNetwork();
			if(position<1){
				mListView.reflashComplete();
			}else{
				mListView.loadComplete();
			}
		}
	}
	
	/**
	 * 初始化法院
	 */
	public List<Map<String, String>> initFy(){
		// Builds a fresh list of ten courts on each call, each a map holding the display name
		// under "mc" and the court code under "value"; MyAdapter matches a record's "fydm" field
		// against "value".
		List<Map<String, String>> fyList = new ArrayList<Map<String, String>>();
		Map<String, String> gqfy_zjfy = new HashMap<String, String>();
		gqfy_zjfy.put("mc", "南通市中级人民法院");
		gqfy_zjfy.put("value", "320600");
		Map<String, String> gqfy_czq = new HashMap<String, String>();
		gqfy_czq.put("mc", "南通市崇川区人民法院");
		gqfy_czq.put("value", "320602");
		Map<String, String> gqfy_gzq = new HashMap<String, String>();
		gqfy_gzq.put("mc", "南通市港闸区人民法院");
		gqfy_gzq.put("value", "320603");
		Map<String, String> fh_qds = new HashMap<String, String>();
		fh_qds.put("mc", "启东市人民法院");
		fh_qds.put("value", "320611");
		Map<String, String> fh_rgs = new HashMap<String, String>();
		fh_rgs.put("mc", "如皋市人民法院");
		fh_rgs.put("value", "320612");
		Map<String, String> gx_hays = new HashMap<String, String>();
		gx_hays.put("mc", "海安县人民法院");
		gx_hays.put("value", "320621");
		Map<String, String> gx_rdx = new HashMap<String, String>();
		gx_rdx.put("mc", "如东县人民法院");
		gx_rdx.put("value", "320623");
		Map<String, String> gx_tzs = new HashMap<String, String>();
		gx_tzs.put("mc", "通州市人民法院");
		gx_tzs.put("value", "320613");
		Map<String, String> gqfy_jjkfq = new HashMap<String, String>();
		gqfy_jjkfq.put("mc", "南通市经济技术开发区人民法院");
		gqfy_jjkfq.put("value", "320615");
		Map<String, String> gx_hms = new HashMap<String, String>();
		gx_hms.put("mc", "海门市人民法院");
		gx_hms.put("value", "320614");
		
		fyList.add(gqfy_zjfy);
		fyList.add(gqfy_czq);
		fyList.add(gqfy_gzq);
		fyList.add(fh_qds);
		fyList.add(fh_rgs);
		fyList.add(gx_hays);
		fyList.add(gx_rdx);
		fyList.add(gx_tzs);
		fyList.add(gqfy_jjkfq);
		fyList.add(gx_hms);
		return fyList;
	}

	/**
	 * Renders the rows of data with the yjfk_list_item layout, one labelled TextView per record
	 * field.
	 */
	class MyAdapter extends BaseAdapter{
		private Context context;
		private List<Map<String, String>> list;
		private LayoutInflater layoutInflater;
		private String fydm;
		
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
			ViewHolder holder = null;
			Map<String, String> map = list.get(position);

			// Row views are inflated once and their TextViews cached in a ViewHolder on the tag,
			// so recycled rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.yjfk_list_item, null);
				holder.fydm = (TextView) convertView.findViewById(R.id.fydm);
				holder.sfhf = (TextView) convertView.findViewById(R.id.sfhf);
				holder.sfzhm = (TextView) convertView.findViewById(R.id.sfzhm);
				holder.lxfs = (TextView) convertView.findViewById(R.id.lxfs);
				holder.nr = (TextView) convertView.findViewById(R.id.nr);
				holder.hfnr = (TextView) convertView.findViewById(R.id.hfnr);
				holder.hfrq = (TextView) convertView.findViewById(R.id.hfrq);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Linear lookup of the record's court code in the initFy table; if no entry matches,
			// including when the record has no "fydm", the label shows an empty name.
			List<Map<String, String>> lsjlList = initFy();
			fydm = "";
			for(Map<String, String> dm:lsjlList){
				if(dm.get("value").equals(map.get("fydm"))){
					fydm = dm.get("mc");
				}
			}
			holder.fydm.setText("提交法院:"+Util.trim(fydm));
			holder.sfhf.setText("是否回复:"+Util.trim(map.get("sfhf")));
			holder.sfzhm.setText("身份证号码:"+Util.trim(map.get("sfzhm")));
			holder.lxfs.setText("联系方式:"+Util.trim(map.get("lxfs")));
			holder.nr.setText("提交内容:"+Util.trim(map.get("nr")));
			holder.hfnr.setText("回复内容:"+Util.trim(map.get("hfnr")));
			holder.hfrq.setText("回复日期:"+Util.trim(map.get("hfrq")));
			return convertView;
		}
		
		class ViewHolder{
			TextView fydm;
			TextView sfhf;
			TextView sfzhm;
			TextView lxfs;
			TextView nr;
			TextView hfnr;
			TextView hfrq;
		}
		
	}
	
}
