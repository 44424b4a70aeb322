/*
 * Shows each region map as one button whose background resource id doubles as its selected flag. A
 * tap swaps that id in the item's map between the two colours and redraws the grid. getName later
 * reads the same ids to collect the selected names. The maps are changed in place, so the caller's
 * list holds the selection too.
 */
package com.lanbenex.susong.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.lanbenex.susong.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 地区网格适配器：from[0] 为按钮底色（jxjs_dq 未选，jxjs_dq_d 已选），from[1] 为地区名称，
 * 都绑定到 to[0] 的按钮上。点击按钮切换选中，getName 返回已选地区（逗号分隔）。
 */
public class GridViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, Object>> data;
	private int resource;
	private String[] from;
	private int[] to;

	public GridViewAdapter(Context context, ArrayList<HashMap<String, Object>> data, int resource, String[] from, int[] to) {
		this.context = context;
		this.data = data;
		this.resource = resource;
		this.from = from;
		this.to = to;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Views are reused, so every call sets the background, text and listener again for the
			// current item.
			convertView = LayoutInflater.from(context).inflate(resource, parent, false);
		}
		final HashMap<String, Object> item = data.get(position);
		Button button = (Button) convertView.findViewById(to[0]);
		// Each item must hold an Integer resource id under from[0] and a String under from[1], or
		// these casts throw.
		button.setBackgroundResource((Integer) item.get(from[0]));
		button.setText((String) item.get(from[1]));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps the selected colour for the unselected one and the reverse, then redraws
				// so the button shows its new state.
				item.put(from[0], isChecked(item) ? R.color.jxjs_dq : R.color.jxjs_dq_d);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private boolean isChecked(HashMap<String, Object> item) {
		// Compares against the boxed id, so a missing or non-Integer value counts as unselected.
		return Integer.valueOf(R.color.jxjs_dq_d).equals(item.get(from[0]));
	}

	/**
	 * 已选地区名称，逗号分隔；未选返回 ""
	 */
	public String getName() {
		StringBuilder sb = new StringBuilder();
		for (HashMap<String, Object> item : data) {
			if (isChecked(item)) {
				// A comma goes only between names, e.g. 北京 and 上海 selected give "北京,上海".
				if (sb.length() != 0) {
					sb.append(",");
				}
				sb.append(item.get(from[1]));
			}
		}
		return sb.toString();
	}
}
