/*
 * Binds a list of rows to bszn_item views that show a title, a date and an optional picture.
 * Recycled views are reused through a holder stored in each view's tag.
 */
package com.lanbenex.susong.splc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanbenex.mobile.mutil.android.content.MContent.MRow;
import com.lanbenex.susong.R;

import java.util.List;

public class SplcAdapter extends BaseAdapter {

	private List<MRow> mAppList; // 列表数据

	private Context mContext; // 上下文对象

	private LayoutInflater mInflater; // 动态加载布局文件的对象

	/**
	 * Holds the row being bound, and is reassigned on every getView call.
	 */
	private ViewHolder holder;

	public SplcAdapter(Context c, List<MRow> appList) {
		mAppList = appList;
		mContext = c;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Leaves the list, context and inflater unset; only the two-argument constructor supplies
	 * them.
	 */
	public SplcAdapter(){
		super();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView!=null){
			// The tag was set when the view was created below, so a recycled view already holds
			// its three child views.
			holder = (ViewHolder) convertView.getTag();
		}else{
			convertView = mInflater.inflate(R.layout.bszn_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.bt);
			holder.rq = (TextView) convertView.findViewById(R.id.rq);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			
			convertView.setTag(holder);
		}
		
		MRow item = mAppList.get(position);
		// A null title or release time shows as an empty string, and the date keeps its fixed
		// label prefix.
		holder.name.setText(item.getTitle()==null?"":item.getTitle());
		holder.rq.setText("日期:"+(item.getReleaseTime()==null?"":item.getReleaseTime()));
		
		// The picture is loaded off the UI thread only when viewpic is non-null and non-empty; a
		// recycled row without one is cleared.
		if(item.getViewpic()!=null&&!item.getViewpic().equals("")){
			Glide.with(mContext).load(item.getViewpic()).into(holder.img);
		} else {
			Glide.clear(holder.img);
		}
		
		
		return convertView;
	}

	@Override
	public int getCount() {
		return mAppList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAppList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, not a value taken from the row.
		return position;
	}

	private class ViewHolder {
		TextView name,rq;
		ImageView img;
	}

}
