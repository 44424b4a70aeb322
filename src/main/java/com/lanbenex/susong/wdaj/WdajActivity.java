/*
 * Lists cases, with rows from the database when the "isXzaj" extra is true, else from the shared
 * AjConfig.dataList. WdajAdapter renders each row map; with no rows a toast is shown and no
 * adapter is set. The header text comes from the "title" extra, and the back image closes the
 * screen.
 */
package com.lanbenex.susong.wdaj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.data.AjConfig;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.util.LogcatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WdajActivity extends Activity
{
	private Context mContext;
    private ImageView back;
    private TextView title;
    private ListView listView;
    /**
     * Replaced in init() by the chosen source, so this empty list is only a starting value.
     */
    private ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
    private WdajAdapter adapter;
    private DBManager dbmanger;
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_wdaj);
	    init();
	}
	
	private void init()
	{
	    mContext = this;
	    dbmanger = new DBManager(mContext);
	    back = (ImageView)findViewById(R.id.back);
	    back.setOnClickListener(new View.OnClickListener()
	    {   
			@Override
			public void onClick(View v)
			{
			    finish();
		    }
	    });
	    title = (TextView)findViewById(R.id.title);
	    title.setText(R.string.wdaj);
	    listView = (ListView)findViewById(R.id.listView);
	    Intent intent = getIntent();
	    // Absent extra means false, which selects the in-memory list.
	    boolean isXzaj=intent.getBooleanExtra("isXzaj", false);
	    if(isXzaj){
	    	listData=dbmanger.queryYyajAll();
	    	// Logs each queried row's size and every key and value, without changing the data.
	    	for (HashMap<String,String> map : listData) {
	    	  LogcatUtil.e("yz","size = "+map.size());
	    	  Set<Map.Entry<String, String>> set = map.entrySet();     
	    	  Iterator<Map.Entry<String, String>> it = set.iterator();   
	    	  while(it.hasNext()){
	    	   Map.Entry<String,String> entry = it.next();     
	    	   String key = entry.getKey();
	    	   String value = entry.getValue();      
	    	   LogcatUtil.e("yz","key = " + key + ", value = " + value);
	    	  }
	    	}
	    }else{
	    	// The static list itself is assigned, not copied, so the adapter and AjConfig share
	    	// one list.
	    	listData=AjConfig.dataList;
	    }
	    // Null and empty lists both lead to the "no cases" toast.
	    if(listData != null && listData.size() != 0)
	    {
	    	adapter = new WdajAdapter(this, listData,isXzaj);
	    	listView.setAdapter(adapter);
	    }else{
	    	Toast.makeText(mContext, "您当前没有相关联的案件", Toast.LENGTH_LONG).show();
	    }
	    
	    // Overwrites the R.string.wdaj text set above with the "title" extra.
	    if(getIntent()!=null)
	    {
	    	String title_name=intent.getStringExtra("title");
	    	title.setText(title_name);
	    }
	}
}
