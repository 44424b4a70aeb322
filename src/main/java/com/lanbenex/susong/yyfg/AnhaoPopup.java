/*
 * Builds a dropdown list whose ArrayAdapter reads straight from the actions list, so addAction
 * only has to append and notify for a new entry to appear. A tap closes the popup first, then
 * passes the tapped ActionItem and its index to the listener if one is set.
 */
package com.lanbenex.susong.yyfg;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.lanbenex.susong.R;
import com.lanbenex.susong.view.DropDownWindow;

import java.util.ArrayList;

/**
 * 案号选择: a DropDownWindow of ActionItems under the anchor; a tap hands the item and its
 * position to the listener and closes the popup.
 */
public class AnhaoPopup extends DropDownWindow {

	public interface OnItemOnClickListener {
		void onItemClick(ActionItem item, int position);
	}

	private final ArrayList<ActionItem> actions = new ArrayList<ActionItem>();
	private final ArrayAdapter<ActionItem> adapter;
	private OnItemOnClickListener mItemOnClickListener;

	public AnhaoPopup(Context context, int width, int height) {
		super(context, width);
		setHeight(height);
		// The adapter shows each item's toString in the itemName view of dropdown_item.
		adapter = new ArrayAdapter<ActionItem>(context, R.layout.dropdown_item, R.id.itemName, actions);
		setAdapter(adapter);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The popup is dismissed even when no listener is set.
				dismiss();
				if (mItemOnClickListener != null) {
					mItemOnClickListener.onItemClick(actions.get(position), position);
				}
			}
		});
	}

	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		mItemOnClickListener = onItemOnClickListener;
	}

	public void addAction(ActionItem action) {
		actions.add(action);
		adapter.notifyDataSetChanged();
	}

	public void show(View view) {
		showAsDropDown(view);
	}
}
