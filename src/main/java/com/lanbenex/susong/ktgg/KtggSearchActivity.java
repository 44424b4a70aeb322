/*
 * Hearing-schedule search form. It opens pre-filled from the nine criteria extras sent by the list
 * screen and returns the edited criteria with result code 1 when submitted. The court and
 * case-type fields are pick-only: touching them hides the keyboard and opens a DropDownWindow.
 * Each picked row writes its "mc" name as the field text and its "value" code as the field tag,
 * and submit reads both. Court rows come from the fixed list in initFy and type rows from the
 * "fylb" config table through DBManager4Init. The date fields open a DialogDatePicker.
 */
package com.lanbenex.susong.ktgg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.util.DBManager4Init;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.DropDownWindow;
import com.lanbenex.susong.view.datepicker.DialogDatePicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class KtggSearchActivity extends Activity {

	private EditText ahEt, courtEt, lxEt, dsrEt, aymsEt, ksrqEt,jsrqEt;

	private TextView title;
	private DropDownWindow fyDropDownWindow;

	private TextView searchTV;

	private SimpleAdapter fyAdapter;

	private LinearLayout layout_form;

	private Context mContext;

	private List<Map<String, String>> fyList;

	private DropDownWindow lxDropDownWindow;

	private SimpleAdapter lxAdapter;

	private List<Map<String, String>> lxList;

	private ImageView back;

	// 检索条件
	private String ah, court, courtText, lx, lxText,
			dsr, ayms, ksrq, jsrq;

	private ImageView search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ktgg_search);
		mContext = this;
		// Extras are required here; the list screen always puts all nine keys, empty strings
		// included, before starting this screen.
		Bundle bundle = getIntent().getExtras();
		ah = bundle.getString("ah");
		court = bundle.getString("court");
		courtText = bundle.getString("courtText");
		lx = bundle.getString("lx");
		lxText = bundle.getString("lxText");
		dsr = bundle.getString("dsr");
		ayms = bundle.getString("ayms");
		ksrq = bundle.getString("ksrq");
		jsrq = bundle.getString("jsrq");
		// Both option lists and their adapters are built before the form, and the show methods
		// rebuild a list only if it is still null.
		initFyList();
		initLxList();
		createView();
	}

	private void createView() {
		layout_form = (LinearLayout) findViewById(R.id.layout_form);
		back = (ImageView) findViewById(R.id.back);
		search = (ImageView) findViewById(R.id.search);
		search.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.ktgg);

		ahEt = (EditText) findViewById(R.id.ah);
		courtEt = (EditText) findViewById(R.id.court);
		lxEt = (EditText) findViewById(R.id.lx);
		dsrEt = (EditText) findViewById(R.id.dsr);
		aymsEt = (EditText) findViewById(R.id.ayms);
		// The field ksrqEt is bound to the view with id jsrq and jsrqEt to id ksrq; the field, not
		// the view id, decides which bundle key its text is read from and written to.
		ksrqEt = (EditText) findViewById(R.id.jsrq);
		jsrqEt = (EditText) findViewById(R.id.ksrq);
		ahEt.setText(ah);
		// Court and type keep the display name as text and the code as tag; submit sends the tag
		// as "court"/"lx", so both must be set together.
		courtEt.setText(courtText);
		courtEt.setTag(court);
		lxEt.setText(lxText);
		lxEt.setTag(lx);
		dsrEt.setText(dsr);
		aymsEt.setText(ayms);
		ksrqEt.setText(ksrq);
		jsrqEt.setText(jsrq);

		searchTV = (TextView) findViewById(R.id.searchBtn);
		initListener();
	}

	private void initListener() {
		courtEt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN hides the soft keyboard through the form's window token, and
				// ACTION_UP opens the picker; returning false lets the EditText keep its normal
				// touch handling.
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(layout_form.getWindowToken(), 0);
				}
				if(event.getAction()==MotionEvent.ACTION_UP){
					showFyPopWindow();
				}
				return false;
			}
		});
		
		lxEt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(layout_form.getWindowToken(), 0);
				}
				if(event.getAction()==MotionEvent.ACTION_UP){
					showLxPopWindow();
				}
				return false;
			}
		});
		
		ksrqEt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					// The picker is created on the first touch and reused afterwards, and is shown
					// on ACTION_DOWN with the field it belongs to.
					if (dateKsrq == null) {
						dateKsrq = new DialogDatePicker(mContext);
					}
					dateKsrq.show("时间选择", ksrqEt);
				}
				return false;
			}
		});
		jsrqEt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					if (dateJsrq == null) {
						dateJsrq = new DialogDatePicker(mContext);
					}
					dateJsrq.show("时间选择", jsrqEt);
				}
				return false;
			}
		});
		
		searchTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Text and tags pass through Util.trimObj before they go into the bundle. Result
				// code 1 is the only code the list screen acts on.
				Intent intent = new Intent();
				Bundle bundle=new Bundle();
				bundle.putString("ah", Util.trimObj(ahEt.getText()));
				bundle.putString("courtText", Util.trimObj(courtEt.getText()));
				bundle.putString("court",Util.trimObj(courtEt.getTag()));
				bundle.putString("lxText", Util.trimObj(lxEt.getText()));
				bundle.putString("lx", Util.trimObj(lxEt.getTag()));
				bundle.putString("dsr", Util.trimObj(dsrEt.getText()));
				bundle.putString("ayms",Util.trimObj(aymsEt.getText()));
				bundle.putString("ksrq", Util.trimObj(ksrqEt.getText()));
				bundle.putString("jsrq", Util.trimObj(jsrqEt.getText()));
				intent.putExtras(bundle);
				setResult(1, intent);
				finish();
			}
		});
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Finishing without setResult returns RESULT_CANCELED, so the list keeps its
				// current query and rows.
				finish();
			}});
	}
	
	/**
	 * Both are created lazily by the date fields' touch listeners.
	 */
	DialogDatePicker dateJsrq;
	DialogDatePicker dateKsrq;
	
	/**
	 * The window and its click listener are built once and then reused for each later touch.
	 */
	public void showFyPopWindow() {
		if (fyList == null) {
			initFyList();
		}
		if (fyDropDownWindow == null) {
			fyDropDownWindow = new DropDownWindow(mContext, courtEt);
			fyDropDownWindow.setAdapter(fyAdapter);
			fyDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The click position indexes fyList directly, which holds because fyAdapter
					// was built over this same list in the same order.
					Map<String, String> map = fyList.get(position);
					courtEt.setTag(map.get("value"));
					courtEt.setText(map.get("mc"));
					fyDropDownWindow.dismiss();
				}

			});
		}
		// The window is anchored below the court field.
		fyDropDownWindow.showAsDropDown(courtEt);
	}

	public void showLxPopWindow() {
		if (lxList == null) {
			initLxList();
		}
		if (lxDropDownWindow == null) {
			lxDropDownWindow = new DropDownWindow(mContext, lxEt);
			lxDropDownWindow.setAdapter(lxAdapter);
			lxDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The lookup matches because lxAdapter wraps lxList, so a row's position is
					// its index there.
					Map<String, String> map = lxList.get(position);
					lxEt.setTag(map.get("value"));
					lxEt.setText(map.get("mc"));
					lxDropDownWindow.dismiss();
				}
			});
		}
		lxDropDownWindow.showAsDropDown(lxEt);
	}

	/**
	 * Court rows come from initFy; the adapter shows each row's "mc" in itemName.
	 */
	public void initFyList() {
		DBManager4Init dbm = new DBManager4Init(mContext);
		SQLiteDatabase db = dbm.getRDb();
		fyList = initFy();
		dbm.closeDB(db);
		fyAdapter = new SimpleAdapter(
				mContext,
				fyList,
				R.layout.dropdown_item,
				new String[] { "mc" },
				new int[] { R.id.itemName });
	}
	
	/**
	 * Ten fixed rows, each with an "mc" name and a "value" code, in dropdown order; picking row 0
	 * sets courtEt's tag to "320600" and its text to that row's name.
	 */
	public List<Map<String, String>> initFy(){
		List<Map<String, String>> fylist=new ArrayList<Map<String,String>>();
		Map<String,String> map0=new HashMap<String, String>();
		map0.put("mc", "南通市中级人民法院");
		map0.put("value", "320600");
		Map<String,String> map1=new HashMap<String, String>();
		map1.put("mc", "南通市崇川区人民法院");
		map1.put("value", "320602");
		Map<String,String> map2=new HashMap<String, String>();
		map2.put("mc", "南通市港闸区人民法院");
		map2.put("value", "320603");
		Map<String,String> map3=new HashMap<String, String>();
		map3.put("mc", "启东市人民法院");
		map3.put("value", "320611");
		Map<String,String> map4=new HashMap<String, String>();
		map4.put("mc", "如皋市人民法院");
		map4.put("value", "320612");
		Map<String,String> map5=new HashMap<String, String>();
		map5.put("mc", "海安县人民法院");
		map5.put("value", "320621");
		Map<String,String> map6=new HashMap<String, String>();
		map6.put("mc", "如东县人民法院");
		map6.put("value", "320623");
		Map<String,String> map7=new HashMap<String, String>();
		map7.put("mc", "通州市人民法院");
		map7.put("value", "320613");
		Map<String,String> map8=new HashMap<String, String>();
		map8.put("mc", "南通市经济技术开发区人民法院");
		map8.put("value", "320615");
		Map<String,String> map9=new HashMap<String, String>();
		map9.put("mc", "海门市人民法院");
		map9.put("value", "320614");
		fylist.add(map0);
		fylist.add(map1);
		fylist.add(map2);
		fylist.add(map3);
		fylist.add(map4);
		fylist.add(map5);
		fylist.add(map6);
		fylist.add(map7);
		fylist.add(map8);
		fylist.add(map9);
		return fylist;
	}

	/**
	 * Rows come from the "fylb" config data and the database is closed right after the query. Each
	 * row needs "mc" for display and "value" for the tag that submit sends.
	 */
	public void initLxList() {
		DBManager4Init dbm = new DBManager4Init(mContext);
		SQLiteDatabase db = dbm.getRDb();
		lxList = dbm.queryConfigdata("fylb", db);
		dbm.closeDB(db);
		lxAdapter = new SimpleAdapter(
				mContext,
				lxList,
				R.layout.dropdown_item,
				new String[] { "mc" },
				new int[] { R.id.itemName });
	}

	/**
	 * An item of "court" gives courtEt the tj_text_bg_c background and lxEt the plain one; "lx"
	 * does the reverse, and any other value, null included, sets both to plain.
	 */
	private void changeBg(String item) {
		if ("court".equals(item)) {
			courtEt.setBackground(getResources().getDrawable(R.drawable.tj_text_bg_c));
		} else {
			courtEt.setBackground(getResources().getDrawable(R.drawable.tj_text_bg));
		}
		if ("lx".equals(item)) {
			lxEt.setBackground(getResources().getDrawable(R.drawable.tj_text_bg_c));
		} else {
			lxEt.setBackground(getResources().getDrawable(R.drawable.tj_text_bg));
		}
	}

}
