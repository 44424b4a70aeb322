/*
 * Binds a list of AnJianItem records to list rows inflated from ajcx_list_item, each row showing
 * four text fields. Rows are reused with the view-holder pattern: the holder is created once per
 * inflated row, stored as the row's tag and fetched again when the list hands the row back for
 * another position.
 */
package com.lanbenex.susong.ajcx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.AnJianItem;

import java.util.ArrayList;

public class AjAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<AnJianItem> mAppList;
	private Context mContext;
	/**
	 * Reassigned on every getView call, so it only ever holds the holder of the row currently
	 * being bound.
	 */
	private ViewHolder holder;

	private class ViewHolder {
		TextView ah;
		TextView slfy;
		TextView ay;
		TextView dsr;
	}

	public AjAdapter(Context c, ArrayList<AnJianItem> applist) {
		mAppList = applist;
		mContext = c;
		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE, so this yields the
		// system LayoutInflater.
		mInflater = (LayoutInflater) mContext
				.getSystemService("layout_inflater");
	}

	public AjAdapter() {
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder as a tag, which skips the four findViewById
		// lookups.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {

			convertView = mInflater.inflate(R.layout.ajcx_list_item, null);

			holder = new ViewHolder();

			holder.ah = (TextView) convertView.findViewById(R.id.ah);

			holder.slfy = (TextView) convertView.findViewById(R.id.slfy);

			holder.ay = (TextView) convertView.findViewById(R.id.ay);

			holder.dsr = (TextView) convertView.findViewById(R.id.dsr);

			convertView.setTag(holder);
		}

		AnJianItem item = mAppList.get(position);

		// Null fields are written as empty text, which also overwrites whatever a recycled row
		// showed for its previous item.
		holder.ah.setText(item.getAh() == null ? "" : item.getAh());
		holder.slfy.setText(item.getFymc() == null ? "" : item.getFymc());
		holder.ay.setText(item.getAy() == null ? "" : item.getAy());
		holder.dsr.setText(item.getDsr() == null ? "" : item.getDsr());

		return convertView;
	}

	public int getCount() {
		return mAppList.size();
	}

	public Object getItem(int position) {
		return mAppList.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an item if the list changes.
		return position;
	}

}
