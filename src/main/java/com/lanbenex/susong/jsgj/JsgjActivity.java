/*
 * Computes a fee from a case type picked in a drop-down and an amount typed into a text field, and
 * shows the result as text. Tapping the type field loads the choices from a raw resource on first
 * use and builds one reusable drop-down over them. Picking a choice stores the entry's value in
 * the field's tag and its name as the field's text. The calculate button reads that tag, parses
 * the amount, runs the matching tiered formula and writes the result. The reset button clears the
 * text, the tag, the amount, the checkbox and the result.
 */
package com.lanbenex.susong.jsgj;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.util.PropertiesUtil;
import com.lanbenex.susong.view.DropDownWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class JsgjActivity extends Activity {
	private TextView ajlx;
	private TextView jsjg;
	private EditText bde;
	private Button js;
	private Button cz;
	private CheckBox box;
	private ImageView back;

	private Context mContext;
	/**
	 * Parses the raw resource into the list of choices for getPropreties.
	 */
	PropertiesUtil pu = new PropertiesUtil();
	
	/**
	 * Filled lazily on the first tap of the type field; each map has a "name" shown in the list
	 * and a "value" kept as the selected tag.
	 */
	private ArrayList<HashMap<String, String>> ajlxList;
	
	/**
	 * Created once on the first tap and then reused, so its adapter keeps pointing at the list
	 * loaded at that moment.
	 */
	private DropDownWindow ajlxWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jsgj);
		init();
	}

	private void init() {
		ajlx=(TextView) findViewById(R.id.ajlx);
		jsjg=(TextView) findViewById(R.id.jsgj);
		bde=(EditText) findViewById(R.id.bde);
		js=(Button) findViewById(R.id.js);
		cz=(Button) findViewById(R.id.cz);
		box=(CheckBox) findViewById(R.id.box);
		back=(ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title=(TextView) findViewById(R.id.title);
		title.setText(R.string.jsgj);
		ImageView search=(ImageView) findViewById(R.id.search);
		search.setVisibility(View.GONE);
		ajlx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Loaded before the window is built because the adapter below is created over this
				// list.
				if(ajlxList==null){
					getPropreties();
				}
				if(ajlxWindow==null){
					ajlxWindow = new DropDownWindow(mContext, ajlx);
					SimpleAdapter ajlxAdapter =
			                new SimpleAdapter(
			                		mContext, ajlxList, 
			                		R.layout.dropdown_item, 
			                        new String[] {"name"},
			                        new int[] { R.id.itemName });
					ajlxWindow.setAdapter(ajlxAdapter);
					ajlxWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The position indexes ajlxList directly because the adapter shows
							// that list in the same order.
							Map<String, String> map=ajlxList.get(position);
							// The calculate button reads the tag, not the visible text, so a
							// choice counts only while its tag is set; reset clears it.
							ajlx.setTag(map.get("value"));
							ajlx.setText(map.get("name"));
							ajlxWindow.dismiss();
							
						}
					});
				}
				ajlxWindow.showAsDropDown(ajlx);
			}
		});
		js.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ajlx.getText().toString();
				// A null tag means nothing has been picked since the activity started or since the
				// last reset.
				String sAjlx= (String) ajlx.getTag();
				boolean t = box.isChecked();
				if(sAjlx==null){
					Toast.makeText(mContext, "请选择案件类型", Toast.LENGTH_LONG).show();
				}
				else{
					// This local int shadows the field of the same name; a value of 0 gets the
					// same prompt as no choice. The parse sits outside the try below, so every
					// "value" entry must be an integer string.
					int ajlx=Integer.parseInt(sAjlx);
					if(ajlx==0){
						Toast.makeText(mContext, "请选择案件类型", Toast.LENGTH_LONG).show();
					}else{
						// Empty text and text that parseDouble rejects both get the same prompt.
						if("".equals(bde.getText().toString())){
							Toast.makeText(mContext, "输入标的金额", Toast.LENGTH_LONG).show();
						}else{
							double bdje;
							try{
								bdje = Double.parseDouble(bde.getText().toString());
							}catch(NumberFormatException e){
								Toast.makeText(mContext, "输入标的金额", Toast.LENGTH_LONG).show();
								return;
							}
							// Stays 0 for a type that no case below matches, so such a type shows
							// 0.0.
							double fy=0;
							// fee depends on the selected case type and the amount in dispute
							switch (ajlx) {
							// Bands meet at their edges: 10000 gives 0.025*10000-200 = 50, and
							// 100000 gives 2300 from both neighbouring bands. For 50000 the fee is
							// 1050, and checking the box halves it to 525.
							case 10:
								if(bdje<10000){
									fy=50;
								}else if(bdje<100000){
									fy=0.025*bdje-200;
								}else if(bdje<200000){
									fy=0.02*bdje+300;
								}else if(bdje<500000){
									fy=0.015*bdje+1300;
								}else if(bdje<1000000){
									fy=0.01*bdje+3800;
								}else if(bdje<2000000){
									fy=0.009*bdje+4800;
								}else if(bdje<5000000){
									fy=0.008*bdje+6800;
								}else if(bdje<10000000){
									fy=0.007*bdje+11800;
								}else if(bdje<20000000){
									fy=0.006*bdje+21800;
								}else{
									fy=0.005*bdje+41800;
								}
								if(t)
									fy=fy/2;
								break;
							case 12:
								// A flat 240 up to 200000; for 300000 the fee is 100000*0.005+240
								// = 740.
								if(bdje > 200000){
									fy=(bdje-200000)*0.005+240;
								}else{
									fy=240;
								}
								if(t)
									fy=fy/2;
								break;
							// At 100000 the middle band would give 400+500 = 900, which is where
							// the last band starts.
							case 13:
								if(bdje<50000){
									fy=400;
								}else if(bdje<100000){
									fy=400+(bdje-50000)*0.01;
								}
								else{
									fy=500+400+(bdje-100000)*0.005;
								}
								if(t)
									fy=fy/2;
								break;
							case 14:
								fy=80;  
								if(t)
									fy=fy/2;
								break;
							case  15:
								fy=900;
								if(t)
									fy=fy/2;
								break;
							// Same tiers and checkbox halving as case 10.
							case 16:
								if(bdje<10000){
									fy=50;
								}else if(bdje<100000){
									fy=0.025*bdje-200;
								}else if(bdje<200000){
									fy=0.02*bdje+300;
								}else if(bdje<500000){
									fy=0.015*bdje+1300;
								}else if(bdje<1000000){
									fy=0.01*bdje+3800;
								}else if(bdje<2000000){
									fy=0.009*bdje+4800;
								}else if(bdje<5000000){
									fy=0.008*bdje+6800;
								}else if(bdje<10000000){
									fy=0.007*bdje+11800;
								}else if(bdje<20000000){
									fy=0.006*bdje+21800;
								}else{
									fy=0.005*bdje+41800;
								}
								if(t)
									fy=fy/2;
								break;
							case 17:
								fy=10;
								if(t)
									fy=fy/2;
								break;
							// Same tiers, but halved whether or not the box is checked, then
							// capped at 300000.
							case 18:
								if(bdje<10000){
									fy=50;
								}else if(bdje<100000){
									fy=0.025*bdje-200;
								}else if(bdje<200000){
									fy=0.02*bdje+300;
								}else if(bdje<500000){
									fy=0.015*bdje+1300;
								}else if(bdje<1000000){
									fy=0.01*bdje+3800;
								}else if(bdje<2000000){
									fy=0.009*bdje+4800;
								}else if(bdje<5000000){
									fy=0.008*bdje+6800;
								}else if(bdje<10000000){
									fy=0.007*bdje+11800;
								}else if(bdje<20000000){
									fy=0.006*bdje+21800;
								}else{
									fy=0.005*bdje+41800;
								}
								fy=fy/2;
								if(fy>300000)
									fy=300000;
								break;
							case 19:
								fy=100;
								break;
							case 20:
								fy=100;
								break;
							// Same tiers divided by three; the checkbox has no effect here.
							case 21:
								if(bdje<10000){
									fy=50;
								}else if(bdje<100000){
									fy=0.025*bdje-200;
								}else if(bdje<200000){
									fy=0.02*bdje+300;
								}else if(bdje<500000){
									fy=0.015*bdje+1300;
								}else if(bdje<1000000){
									fy=0.01*bdje+3800;
								}else if(bdje<2000000){
									fy=0.009*bdje+4800;
								}else if(bdje<5000000){
									fy=0.008*bdje+6800;
								}else if(bdje<10000000){
									fy=0.007*bdje+11800;
								}else if(bdje<20000000){
									fy=0.006*bdje+21800;
								}else{
									fy=0.005*bdje+41800;
								}
								fy=fy/3;
								break;
							case 31:
								fy=100; 
								break;
							case 32:
								fy=50; 
								break;
							case 33:
								if(bdje<10000){
									fy=50;
								}else if(bdje<100000){
									fy=0.025*bdje-200;
								}else if(bdje<200000){
									fy=0.02*bdje+300;
								}else if(bdje<500000){
									fy=0.015*bdje+1300;
								}else if(bdje<1000000){
									fy=0.01*bdje+3800;
								}else if(bdje<2000000){
									fy=0.009*bdje+4800;
								}else if(bdje<5000000){
									fy=0.008*bdje+6800;
								}else if(bdje<10000000){
									fy=0.007*bdje+11800;
								}else if(bdje<20000000){
									fy=0.006*bdje+21800;
								}else{
									fy=0.005*bdje+41800;
								}
								if(t)
									fy=fy/2;
								break;
							case 34:
								fy=400;
								if(t)
									fy=fy/2;
								break;
							case 50:
								// An amount of exactly 0 gets 500, more than the 50 for small
								// positive amounts; for 20000 the fee is 0.015*20000-100 = 200.
								if(bdje==0){
									fy=500;
								}else if(bdje < 10000){
									fy=50;
								}else if(bdje < 500000){
									fy=0.015 * bdje - 100;
								}else if(bdje < 5000000){
									fy=0.01 * bdje + 2400;
								}else if(bdje < 10000000){
									fy=0.005 * bdje + 27400;
								}else{
									fy=0.001 * bdje + 67400;
								}
								break;
							case 60:
								// 500 gives 30, and 1000 gives 0.01*1000+20 = 30 as well; the 5000
								// cap is reached from 896000 upward (0.005*896000+520 = 5000).
								if(bdje<1000){
									fy=30;
								}else if(bdje<100000){
									fy=0.01*bdje+20;
								}else{
									fy=0.005*bdje+520;
								}
								if(fy>5000)
									fy=5000;
								break;
							}
							// String.valueOf prints the double unformatted, e.g. 1050.0.
							jsjg.setText(String.valueOf(fy));
						}
					}
				}
			}
		});
		cz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ajlx.setText("");
				ajlx.setTag(null);
				bde.setText("");
				box.setChecked(false);
				jsjg.setText("");
			}
		});
		
		
	}
	/**
	 * Reads items with "name" and "value" attributes from the raw resource into ajlxList; called
	 * before the drop-down is first built.
	 */
	public void getPropreties(){
		ajlxList=pu.getProperties(getResources().openRawResource(R.raw.ajlx_ssf), "item", new String[]{"name","value"});  
	}
}
