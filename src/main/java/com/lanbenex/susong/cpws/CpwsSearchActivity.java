/*
 * Collects case search criteria (ah, court, lx, dsr, ayms), pre-fills them from the launching
 * intent's extras, and hands them back to the caller through setResult with result code 1. The
 * court and lx fields are not typed into: touching them hides the soft keyboard and opens a
 * drop-down backed by the local config tables "fydm" and "fylb". The chosen row's "mc" becomes the
 * field text, and its "value" is stored as the field's tag. On submit both text and tag are
 * returned, so the caller receives the display name and the code for each list. The two lists are
 * loaded in onCreate before the views are built, so their adapters exist when a drop-down first
 * opens.
 */
package com.lanbenex.susong.cpws;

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
import com.lanbenex.susong.view.datepicker.DatePickerDailog;

import java.util.List;
import java.util.Map;

/**
 * 
 * 查询条件录入，结果通过 setResult 返回
 * 
 */
@SuppressLint("NewApi")
public class CpwsSearchActivity extends Activity {
	private ImageView search;
	private Context mContext;
	private DropDownWindow lxDropDownWindow;
	private DropDownWindow fyDropDownWindow;
	private LinearLayout layout_form;
	private SimpleAdapter fyAdapter;
	private SimpleAdapter lxAdapter;
	private List<Map<String, String>> fyList;
	private List<Map<String, String>> lxList;
	private EditText ahEt, courtEt, lxEt, dsrEt, aymsEt;
	private TextView searchTV, title;
	private ImageView back;
	private String ah, dsr, ayms, court,courtText, lx, lxText;
	DatePickerDailog dateKsrq;
	DatePickerDailog dateJsrq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cpws_search);
		mContext = this;
		// The activity must be started with extras, since getExtras is used without a null check;
		// a missing key just yields null, which leaves that field empty.
		Bundle bundle = getIntent().getExtras();
		ah = bundle.getString("ah");
		court = bundle.getString("court");
		courtText=bundle.getString("courtText");
		lx = bundle.getString("lx");
		lxText = bundle.getString("lxText");
		dsr = bundle.getString("dsr");
		ayms = bundle.getString("ayms");
		// Loading happens here, before createView, so fyAdapter and lxAdapter are ready for the
		// first showFyPopWindow or showLxPopWindow call.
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
		title.setText(R.string.cpws);
		ahEt = (EditText) findViewById(R.id.ah);
		courtEt = (EditText) findViewById(R.id.court);
		lxEt = (EditText) findViewById(R.id.lx);
		dsrEt = (EditText) findViewById(R.id.dsr);
		aymsEt = (EditText) findViewById(R.id.ayms);
		ahEt.setText(ah);
		courtEt.setText(courtText);
		// The tag holds the code that matches the displayed court name; submit reads it back, so
		// it must change together with the text.
		courtEt.setTag(court);
		lxEt.setText(lxText);
		lxEt.setTag(lx);
		dsrEt.setText(dsr);
		aymsEt.setText(ayms);
		searchTV = (TextView) findViewById(R.id.searchBtn);
		initListener();
	}

	private void initListener() {
		courtEt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The keyboard is hidden on ACTION_DOWN and the list opens on ACTION_UP, so a
				// single tap does both in that order.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(layout_form.getWindowToken(), 0);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					showFyPopWindow();
				}
				// Returning false does not consume the event, so the EditText still receives the
				// touch for its own focus handling.
				return false;
			}
		});

		lxEt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(layout_form.getWindowToken(), 0);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					showLxPopWindow();
				}
				return false;
			}
		});

		searchTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("ah", Util.trimObj(ahEt.getText()));
				bundle.putString("courtText", Util.trimObj(courtEt.getText()));
				// The court code comes from the tag, either the value passed in or the one set by
				// the last drop-down selection.
				bundle.putString("court", Util.trimObj(courtEt.getTag()));
				bundle.putString("lxText", Util.trimObj(lxEt.getText()));
				bundle.putString("lx", Util.trimObj(lxEt.getTag()));
				bundle.putString("dsr", Util.trimObj(dsrEt.getText()));
				bundle.putString("ayms", Util.trimObj(aymsEt.getText()));
				intent.putExtras(bundle);
				// Callers must check for result code 1. The back button finishes without
				// setResult, so the caller then gets the platform default, RESULT_CANCELED.
				setResult(1, intent);
				finish();
			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	public void showFyPopWindow() {
		if (fyList == null) {
			initFyList();
		}
		// The window is built once and reused on later taps; its click handler indexes fyList,
		// which is the same list backing fyAdapter, so positions line up.
		if (fyDropDownWindow == null) {
			fyDropDownWindow = new DropDownWindow(mContext, courtEt);
			fyDropDownWindow.setAdapter(fyAdapter);
			fyDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Map<String, String> map = fyList.get(position);
					// Example: picking a row {mc="X", value="7"} shows "X" and tags the field with
					// "7", which submit returns as courtText and court.
					courtEt.setTag(map.get("value"));
					courtEt.setText(map.get("mc"));
					fyDropDownWindow.dismiss();
				}

			});
		}
		// The list is anchored below courtEt on every tap, including the first one.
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
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
	 * Opens a readable database, reads the "fydm" config rows, closes it, and then builds an
	 * adapter that shows each row's "mc" key in dropdown_item's itemName.
	 */
	public void initFyList() {
		DBManager4Init dbm = new DBManager4Init(mContext);
		SQLiteDatabase db = dbm.getRDb();
		fyList = dbm.queryConfigdata("fydm", db);
		dbm.closeDB(db);
		fyAdapter = new SimpleAdapter(mContext, fyList, R.layout.dropdown_item, new String[] { "mc" },
				new int[] { R.id.itemName });
	}

	/**
	 * Same flow as initFyList, but for the "fylb" rows that feed the lx drop-down.
	 */
	public void initLxList() {
		DBManager4Init dbm = new DBManager4Init(mContext);
		SQLiteDatabase db = dbm.getRDb();
		lxList = dbm.queryConfigdata("fylb", db);
		dbm.closeDB(db);
		lxAdapter = new SimpleAdapter(mContext, lxList, R.layout.dropdown_item, new String[] { "mc" },
				new int[] { R.id.itemName });
	}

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
