/*
 * Shows a paged, pull-to-refresh list of documents for the case number in AjConfig.lsh, filtered
 * by a radio choice. The two RequestData tasks fetch a page from WslqService using the filter, the
 * case number and the offset in position, then post the result to handler. The handler appends the
 * page to data, advances position and reports the outcome to the refresh layout. The adapter is
 * built on the same data list, so each change is followed by notifyDataSetChanged.
 */
package com.lanbenex.susong.wslq;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.lanbenex.commonview.pulltorefresh.PullToRefreshLayout;
import com.lanbenex.commonview.pulltorefresh.listview.ListViewListener;
import com.lanbenex.commonview.pulltorefresh.listview.PullableListView;
import com.lanbenex.susong.R;
import com.lanbenex.susong.data.AjConfig;
import com.lanbenex.susong.entity.WslqItem;
import com.lanbenex.susong.http.WslqService;
import com.lanbenex.susong.util.RequestData;
import com.lanbenex.susong.util.SharedPreferencesService;

import java.util.ArrayList;

public class WenShuListFragment extends Fragment {

	private Context mContext;
	private PullToRefreshLayout freshLayout;
	private RequestData refresh, loadmore;
	private ArrayList<WslqItem> data;
	/**
	 * Offset for the next page request; it grows by the size of every non-empty page, e.g. pages
	 * of 10 then 5 items give 10 and then 15.
	 */
	private int position=0;
	private SharedPreferencesService sps;
	private PullableListView listView;
	private WslqAdapter adapter;
	private RadioGroup type;
	private String lsh="";
	/**
	 * Filter sent first to getWenShuList: "0" for the dq radio button, "1" for yq.
	 */
	private String sfxz="0";
	
	// what 0: a page of results arrived, what 1: clear the list before a refresh
	private Handler handler=new Handler(){
		 
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ArrayList<WslqItem> temp=(ArrayList<WslqItem>) msg.obj;
				if (temp!=null) {
					// A non-zero offset means this result answers a load-more; zero means it
					// answers a refresh.
					if (position>0) {
						if (temp.size()<1) {
							// Code 2 is passed for an empty page, 0 when items were added, and 1
							// for a null result below.
							freshLayout.loadmoreFinish(2);
						}else{
							position=position+temp.size();
							
							data.addAll(temp);
							freshLayout.loadmoreFinish(0);
						}
					}else {
						Log.d("list.size",""+position);
						if (temp.size()<1) {
							freshLayout.refreshFinish(2);
						}else{
							position=position+temp.size();
							data.addAll(temp);
							freshLayout.refreshFinish(0);
						}
						
					}
                adapter.notifyDataSetChanged();	
				}else {
					// A null result is reported through refreshFinish(1) or loadmoreFinish(1),
					// chosen by the offset as above.
					if (position>0) {
						freshLayout.loadmoreFinish(1);
					}else {
						freshLayout.refreshFinish(1);
					}
				}
				break;
			case 1:
				data.clear();
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_wslq_list, container, false);
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}
	
	private void init(){
		
		mContext=getActivity();
		// Read once here, so the case number used is whatever was set before this fragment's view
		// was created.
		lsh=AjConfig.lsh;
		sps = new SharedPreferencesService(mContext);
		type=(RadioGroup) getView().findViewById(R.id.rg);
		type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				   if (checkedId==R.id.dq) {
					sfxz="0";
				}else if (checkedId==R.id.yq) {
					sfxz="1";
				}
				// Re-fetches from offset 0, so the list is rebuilt for the newly chosen filter.
				freshLayout.autoRefresh();
			}
		});
		
		listView=(PullableListView) getView().findViewById(R.id.listview);
		freshLayout=(PullToRefreshLayout) getView().findViewById(R.id.refresh_view);
		// Kept when this fragment instance is reused for a new view; the refresh below empties it
		// anyway.
		if (data==null) {
			data=new ArrayList<WslqItem>();
		}
		adapter= new WslqAdapter(mContext, data);
		listView.setAdapter(adapter);
		
		
		
		refresh=new RequestData(mContext) {
			
			@Override
			public void run() {
				position=0;
				// Handler messages are handled in order, so the clear is applied before this
				// refresh's page is appended.
				handler.sendEmptyMessage(1);
				// The offset goes to the service as a string, "0" for a refresh.
				ArrayList<WslqItem> temp=WslqService.getWenShuList(sfxz,lsh,position+"");
				Message msg=new Message();
				msg.what=0;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		loadmore=new RequestData(mContext) {
			
			@Override
			public void run() {
				// Continues from the current offset, right after the items already shown.
				ArrayList<WslqItem> temp=WslqService.getWenShuList(sfxz,lsh,position+"");
				Message msg=new Message();
				msg.what=0;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		
		
		freshLayout.setOnRefreshListener(new ListViewListener(refresh, loadmore));

		// Loads the first page as soon as the view is ready.
		freshLayout.autoRefresh();
		
		
		
		
	}
	
}
