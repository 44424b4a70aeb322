/*
 * Shows a grid of fixed region names whose confirm button copies the adapter's getName() result
 * into the EditText passed in by the caller. initData fills adapterData before the GridViewAdapter
 * is built over it. The check-all button rebuilds the same entries with a different colour
 * resource and notifies the adapter, and the cancel button closes without touching the EditText.
 */
package com.lanbenex.susong.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.lanbenex.susong.R;

import java.util.ArrayList;
import java.util.HashMap;

public class JianXingJiaShiDiQuDialog extends Dialog
{
	private GridView gridView;
	private GridViewAdapter adapter;
	private Button sure, close, checkAll;
	private EditText editText;
	private String[] dataStr;
	private Context mContext;
	/**
	 * Each map holds a colour resource under "imageid" and a region name under "name". These are
	 * the two keys the adapter is given.
	 */
	private ArrayList<HashMap<String, Object>> adapterData = new ArrayList<HashMap<String,Object>>();
	public JianXingJiaShiDiQuDialog(Context context, int theme, EditText editText)
	{
		super(context,theme);
		this.mContext=context;
		this.editText=editText;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_jxjs_dq);
		initData();
		gridView = (GridView) findViewById(R.id.gridview);
		adapter=new GridViewAdapter(mContext, adapterData, R.layout.dialog_dq_grid_item, new String[]{"imageid","name"}, new int[]{R.id.button});
        gridView.setAdapter(adapter);
		sure=(Button)findViewById(R.id.dialog_btn_qd);
		sure.setOnClickListener(new  android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The EditText gets whatever the adapter's getName() returns at the moment of the
				// click, then the dialog closes.
				editText.setText(adapter.getName());
				dismiss();
			}
		});
		close=(Button)findViewById(R.id.dialog_btn_qx);
		close.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		checkAll=(Button)findViewById(R.id.dialog_jxjs_dq_checkall);
		checkAll.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				initDataChecked();
			}
		});
	
	}
	private void initData()
	{
		// Every entry starts with the R.color.jxjs_dq resource.
		dataStr=new String[]{"省高院","成都","自贡","攀枝花","泸州","德阳","绵阳","广元","遂宁","内江","乐山","眉山","南充","资阳","宜宾","广安","巴中","达州","雅安","阿坝","甘孜","凉山","成铁"};
		for(String s : dataStr)
    	{
    		HashMap<String, Object> hm = new HashMap<String, Object>();
    		hm.put("imageid", R.color.jxjs_dq);
    		hm.put("name", s);
    		adapterData.add(hm);
    	}
	}
	private void initDataChecked()
	{
		// The list is cleared first, so that refilling it does not double the entries. Each entry
		// is then rebuilt with R.color.jxjs_dq_d in place of R.color.jxjs_dq.
		adapterData.clear();
		dataStr=new String[]{"省高院","成都","自贡","攀枝花","泸州","德阳","绵阳","广元","遂宁","内江","乐山","眉山","南充","资阳","宜宾","广安","巴中","达州","雅安","阿坝","甘孜","凉山","成铁"};
		for(String s : dataStr)
    	{
    		HashMap<String, Object> hm = new HashMap<String, Object>();
    		hm.put("imageid", R.color.jxjs_dq_d);
    		hm.put("name", s);
    		adapterData.add(hm);
    	}
		// The adapter is notified after the list passed to it has been refilled, so the grid
		// redraws with the new entries.
		adapter.notifyDataSetChanged();
	}
}
