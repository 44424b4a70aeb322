/*
 * Adapter that renders DjclItem entries as rows showing a case number, a submission date, a
 * material name and a status icon. Items whose status is "待收" get one icon and all others get a
 * second icon. Row views are recycled through a ViewHolder stored in each view's tag.
 */
package com.lanbenex.susong.djcl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.DjclItem;

import java.util.List;

public class DjclAdapter extends BaseAdapter {

	private List<DjclItem> mAppList;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Scratch reference reassigned on every getView call; it does not belong to any particular
	 * row.
	 */
	private ViewHolder holder;

	/**
	 * Leaves the list and inflater null, so getCount and getView work only after the two-argument
	 * constructor.
	 */
	public DjclAdapter() {
	}

	public DjclAdapter(Context context, List<DjclItem> appList) {
		mAppList = appList;
		mContext = context;
		mInflater = (LayoutInflater) mContext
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
		// A recycled view already carries its holder in its tag, so the views are looked up only
		// when a new row is inflated.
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
		DjclItem item = mAppList.get(position);

		// A null field is shown as an empty value after its label, for example "案号:".
		holder.name.setText("案号:"+(item.getAh()==null?"":item.getAh()));
		holder.date.setText("递交日期:"+(item.getTjrq()==null?"":item.getTjrq()));
		holder.clmc.setText("材料名称:"+(item.getClmc()==null?"":item.getClmc()));
		// The icon is set on every call, so a recycled row never keeps the previous item's icon.
		if("待收".equals(item.getZt())){
			holder.image.setBackgroundResource(R.mipmap.dengji);
		}else{
			holder.image.setBackgroundResource(R.mipmap.xd);
		}
		return convertView;
	}
}
