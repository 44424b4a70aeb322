/*
 * Wraps a PopupWindow around one ListView so a caller can show a list of choices under a view. The
 * caller supplies the adapter and item-click listener; the window itself neither reads selections
 * nor dismisses on a click. The width comes from the anchor view's current width or from an
 * explicit value, and the height wraps the list.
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

public class DropDownWindow extends PopupWindow {
	protected ListView listView;
	public DropDownWindow(Context context, View view){
		super(context);
		View contentView = LayoutInflater.from(context).inflate(R.layout.drop_down_window,null);
		setContentView(contentView);
		setWidth(view.getWidth());
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// Being focusable and outside-touchable and having a background drawable, together, let a
		// touch outside or the back key close the popup.
		setBackgroundDrawable(new BitmapDrawable());
		listView = (ListView) contentView.findViewById(R.id.listView);
	}
	public DropDownWindow(Context context, int width){
		super(context);
		View contentView = LayoutInflater.from(context).inflate(R.layout.drop_down_window,null);
		setContentView(contentView);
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
