/*
 * Lists the rows JdcxActivity received, fetched through its static mContext and getResult(), and
 * opens JdcxDetailActivity for a tapped row. A SimpleAdapter binds four keys per row. The click
 * handler copies ten keys in the fixed order that the detail screen reads by index.
 */
package com.lanbenex.susong.jdcx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanbenex.susong.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JdcxListActivity extends Activity{
	private List<Map<String, String>> data;
	private Context mContext;
	private ListView mListView;
	private SimpleAdapter myAdapter;
	private ImageView back;
	private TextView title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jdcx_list);
		mContext = this;
		mListView = (ListView) findViewById(R.id.listView);
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText("进度查询");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		initData();
	}
	
	private void initData(){
		// The cast only works if JdcxActivity.mContext holds a JdcxActivity, which its onCreate
		// sets. A null result becomes an empty list, so the screen shows no rows.
		data = ((JdcxActivity)(JdcxActivity.mContext)).getResult();
		if(data == null){
			data = new ArrayList<Map<String,String>>();
		}
		// Keys and view ids pair by position, so "fydm" fills R.id.scfy.
		myAdapter = new SimpleAdapter(mContext, data, R.layout.jdcx_list_item, 
				new String[]{"lsh","fydm","ay","sqr"}, new int[]{R.id.lsh,R.id.scfy,R.id.ay,R.id.sqr});
		mListView.setAdapter(myAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/*
			 * @param position 点击或选中的项在数组中的下标
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No header is added to this ListView, so position indexes data directly.
				Map<String, String> map = data.get(position);
				// The entries must stay in the order JdcxDetailActivity reads: index 0 is lsh and
				// index 9 is fydm.
				ArrayList<String> list = new ArrayList<String>();
				list.add(map.get("lsh"));
				list.add(map.get("ajlx"));
				list.add(map.get("ay"));
				list.add(map.get("dsr"));
				list.add(map.get("sqr"));
				list.add(map.get("sqrq"));
				list.add(map.get("scr"));
				list.add(map.get("scrq"));
				list.add(map.get("scjl"));
				list.add(map.get("fydm"));
				Intent intent = new Intent(mContext,JdcxDetailActivity.class);
				intent.putStringArrayListExtra("data", list);
				startActivity(intent);
			}
		});
	}
}
