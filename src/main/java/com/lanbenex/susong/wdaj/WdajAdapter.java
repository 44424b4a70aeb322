/*
 * Binds case maps to list rows that show each map's "ajh" value, reusing recycled rows through a
 * ViewHolder kept in the view tag. Tapping a row opens a LoginAnJianDialog for that row's "ajlsh"
 * when isXzaj is true. Otherwise it starts AjcxActivity with type "yz" and the number held in
 * AjConfig.lsh.
 */
package com.lanbenex.susong.wdaj;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.ajcx.AjcxActivity;
import com.lanbenex.susong.data.AjConfig;
import com.lanbenex.susong.view.LoginAnJianDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class WdajAdapter extends BaseAdapter
{
	private ArrayList<HashMap<String, String>> mAppList;
	private LayoutInflater mInflater;
	private Context mContext;
	private Dialog alertDialog;
	/**
	 * Points at the holder of the row being bound, so it is only meaningful during a getView call.
	 */
	private ViewHolder holder;
	private LoginAnJianDialog loginAnJianDialog;
	/**
	 * Chooses the click action for every row; it is fixed at construction.
	 */
	private boolean isXzaj=false;

	private class ViewHolder
	{
		TextView name;
		LinearLayout layout;
	}

	public WdajAdapter(Context c, ArrayList<HashMap<String, String>> appList,boolean isXzaj)
	{
		mAppList = appList;
		mContext = c;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.isXzaj = isXzaj;
	}
	public WdajAdapter() {
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled row already carries its holder in the tag, so the findViewById calls are
		// skipped.
		if (convertView != null)
		{
			holder = (ViewHolder) convertView.getTag();
		}
		else
		{
			convertView = mInflater.inflate(R.layout.wdaj_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.ah);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			convertView.setTag(holder);
		}
		HashMap<String , String> item = mAppList.get(position);
		String ah = item.get("ajh");
		// A map without "ajh" shows an empty row, not "null".
		holder.name.setText(ah==null?"":ah);
		// A new listener on each bind, because a recycled row would otherwise keep the item it
		// showed before.
		holder.layout.setOnClickListener(new clickListener(item));
		return convertView;
	}

	@Override
	public int getCount()
	{
		return mAppList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mAppList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Rows have no stable ids; the position is used.
		return position;
	}
//	监听器，查看详情
	class clickListener implements View.OnClickListener
	{
		private HashMap<String , String> item;
	
		clickListener(HashMap<String , String> item){
			this.item = item;
		}
		@Override
		public void onClick(View v)
		{
			if(isXzaj){
				// A new dialog is built on every tap for this row's "ajlsh", with setIsWdaj(true).
				loginAnJianDialog = null;
				if (loginAnJianDialog == null)
				{
					loginAnJianDialog = new LoginAnJianDialog(mContext, item.get("ajlsh"));
					loginAnJianDialog.setIsWdaj(true);
				}
				loginAnJianDialog.show(); 
			}else{
				Intent intent = new Intent(mContext, AjcxActivity.class);
				Bundle bundle = new Bundle ();
				bundle.putString("type", "yz");
				// The passed ajlsh is AjConfig.lsh, the same value whichever row was tapped.
				bundle.putString("ajlsh", AjConfig.lsh);
				intent.putExtras(bundle);
				mContext.startActivity(intent);  
			}
		}
	}
}
