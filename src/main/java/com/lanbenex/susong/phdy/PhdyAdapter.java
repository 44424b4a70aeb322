/*
 * Binds each PhdyItem to a row view that can be reused. The ViewHolder kept as the view's tag
 * saves repeated findViewById calls. Each text gets a label prefix and shows an empty string for a
 * null value. The list is held by reference, so changes made to it appear once the caller notifies
 * the adapter.
 */
package com.lanbenex.susong.phdy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.PhdyItem;

import java.util.List;

/**
 * List rows for PhdyItem: case number, answer date and question, plus a status icon (as
 * LyfgAdapter).
 */
public class PhdyAdapter extends BaseAdapter {

	private List<PhdyItem> mAppList;
	private LayoutInflater mInflater;
	/**
	 * Although holder is a field, getView reassigns it at the start of every call, so it only ever
	 * holds the row currently being bound.
	 */
	private ViewHolder holder;

	public PhdyAdapter(Context c, List<PhdyItem> appList) {
		mAppList = appList;
		mInflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		return position;
	}

	private class ViewHolder {
		TextView name;
		TextView date;
		TextView clmc;
		ImageView image;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries the holder set in the inflate branch below, so the cast
		// works only for views this adapter inflated.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			// Inflating with a null parent means the row's XML layout parameters are not resolved
			// against the list.
			convertView = mInflater.inflate(R.layout.djcl_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.title);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.clmc = (TextView) convertView.findViewById(R.id.clmc);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		}
		PhdyItem item = mAppList.get(position);
		holder.name.setText("案号:" + (item.getAh() == null ? "" : item.getAh()));
		holder.date.setText("答复日期:" + (item.getDfrq() == null ? "" : item.getDfrq()));
		holder.clmc.setText("反应的问题:" + (item.getSqnr() == null ? "" : item.getSqnr()));
		// "待收" shows the dengji icon, and any other status shows xd.
		if ("待收".equals(item.getZt())) {
			holder.image.setBackgroundResource(R.mipmap.dengji);
		} else {
			holder.image.setBackgroundResource(R.mipmap.xd);
		}
		return convertView;
	}
}
