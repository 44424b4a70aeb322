/*
 * Binds a list of LyfgItem to djcl_list_item rows, reusing recycled row views through a ViewHolder
 * kept in each view's tag. Each row shows the case number, date and content with fixed labels,
 * shows null values as empty text, and picks an icon by status.
 */
package com.lanbenex.susong.lyfg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.LyfgItem;

import java.util.List;

public class LyfgAdapter extends BaseAdapter {

	private List<LyfgItem> mAppList;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Scratch holder that is only valid during a single getView call.
	 */
	private ViewHolder holder;

	public LyfgAdapter(Context c, List<LyfgItem> appList) {
		mAppList = appList;
		mContext = c;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public LyfgAdapter() {
		super();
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
		// The row position doubles as the item id.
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
		// A recycled view already carries the holder that the branch below attached to it.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.djcl_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.title);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.clmc = (TextView) convertView.findViewById(R.id.clmc);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		}
		LyfgItem item =mAppList.get(position);
		holder.name.setText("案号:"+(item.getAh()==null?"":item.getAh()));
		holder.date.setText("留言日期:"+(item.getDfrq()==null?"":item.getDfrq()));
		holder.clmc.setText("留言内容:"+(item.getYynr()==null?"":item.getYynr()));
		// Status "待收" gets the dengji icon; every other status gets xd.
		if(item.getZt().equals("待收")){
			holder.image.setBackgroundResource(R.mipmap.dengji);
		}else{
			holder.image.setBackgroundResource(R.mipmap.xd);
		}
		return convertView;
	}
}
