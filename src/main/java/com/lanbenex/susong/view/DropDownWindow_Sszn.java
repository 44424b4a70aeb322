/*
 * Provides the same popup list as DropDownWindow, a PopupWindow holding one ListView fed by a
 * caller's adapter and click listener. It is inflated from the drop_down_window_sszn layout
 * instead, which must contain a ListView with id listView.
 */
package com.lanbenex.susong.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanbenex.susong.R;

public class DropDownWindow_Sszn extends PopupWindow {
	protected ListView listView;
	public DropDownWindow_Sszn(Context context, View view){
		super(context);
		View contentView = LayoutInflater.from(context).inflate(R.layout.drop_down_window_sszn,null);
		setContentView(contentView);
		// The anchor's width is read once here, so the view must already be laid out or the popup
		// gets zero width.
		setWidth(view.getWidth());
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
		listView = (ListView) contentView.findViewById(R.id.listView);
	}
	public DropDownWindow_Sszn(Context context, int width){
		super(context);
		View contentView = LayoutInflater.from(context).inflate(R.layout.drop_down_window_sszn,null);
		setContentView(contentView);
		// The width is in pixels, as PopupWindow.setWidth expects, and the height still wraps the
		// list.
		setWidth(width);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
		listView = (ListView) contentView.findViewById(R.id.listView);
	}
	
	public void setAdapter(ListAdapter listAdapter){
		listView.setAdapter(listAdapter);
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		listView.setOnItemClickListener(listener);
	}
}
