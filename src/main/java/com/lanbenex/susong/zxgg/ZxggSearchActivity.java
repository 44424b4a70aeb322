/*
 * Search screen with two tabs whose form values are passed to ZxggListActivity. onCreate loads the
 * court list from the local config table, builds the fixed type list, binds the views and wires
 * the listeners. The radio group sets currentTab and shows that tab's form. The court and type
 * fields open drop-down windows, built on first use, and a chosen row puts its display name in the
 * field's text and its code in the field's tag. The search button sends the tab as "type" in a
 * Bundle, with the five sxbzxr fields or only ah.
 */
package com.lanbenex.susong.zxgg;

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
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.util.DBManager4Init;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.DropDownWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 执行公告检索：失信被执行人、悬赏公告两个页签，检索条件交给 ZxggListActivity
 */
@SuppressLint("NewApi")
public class ZxggSearchActivity extends Activity implements RadioGroup.OnCheckedChangeListener {
	private Context mContext;
	private ImageView back;
	private ImageView search;
	private TextView title;
	private TextView searchTV;

	private RadioGroup rg;
	private LinearLayout layout_form;
	private LinearLayout layout_form_sxbzxr;
	private LinearLayout layout_form_zxxs;
	/** sxbzxr 或 zxxs，即传给列表的 type */
	private String currentTab = "sxbzxr";

	/**
	 * courtEt and lxEt are filled only from the drop-downs: their text is the display name and
	 * their tag is the code sent with the search.
	 */
	private EditText zxahEt, courtEt, lxEt, bzxrEt, zjhmEt, ahEt;

	/**
	 * Each window stays null until its field is first tapped, then is kept and shown again on
	 * later taps.
	 */
	private DropDownWindow fyDropDownWindow;
	private DropDownWindow lxDropDownWindow;
	private SimpleAdapter fyAdapter;
	private SimpleAdapter lxAdapter;
	/**
	 * Each row maps "mc" to the display name and "value" to the code; the adapters are built on
	 * these same lists, so a clicked position indexes the list directly.
	 */
	private List<Map<String, String>> fyList;
	private List<Map<String, String>> lxList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zxgg_search);
		mContext = this;
		// mContext must be set before this, because both list builders pass it to DBManager4Init
		// and SimpleAdapter.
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
		title.setText(R.string.sxbzxr);
		rg = (RadioGroup) findViewById(R.id.rg);
		layout_form_sxbzxr = (LinearLayout) findViewById(R.id.layout_form_sxbzxr);
		layout_form_zxxs = (LinearLayout) findViewById(R.id.layout_form_zxxs);
		zxahEt = (EditText) findViewById(R.id.zxah);
		courtEt = (EditText) findViewById(R.id.court);
		lxEt = (EditText) findViewById(R.id.lx);
		bzxrEt = (EditText) findViewById(R.id.bzxr);
		zjhmEt = (EditText) findViewById(R.id.zjhm);
		ahEt = (EditText) findViewById(R.id.ah);
		searchTV = (TextView) findViewById(R.id.searchBtn);
		// Runs last, once every view field is bound, since the listeners use those fields.
		initListener();
	}

	private void initListener() {
		rg.setOnCheckedChangeListener(this);
		// 法院、类型显示名称，代码放在 tag 中，检索时传代码
		courtEt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN hides the soft keyboard and ACTION_UP opens the list; returning
				// false leaves the touch to the EditText's own handling as well.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(layout_form.getWindowToken(), 0);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					showFyPopWindow();
				}
				return false;
			}
		});
		lxEt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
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
				Intent intent = new Intent(mContext, ZxggListActivity.class);
				Bundle bundle = new Bundle();
				// "type" is sent for either tab and tells the list screen which set of keys
				// follows.
				bundle.putString("type", currentTab);
				if ("sxbzxr".equals(currentTab)) {
					bundle.putString("zxah", Util.trimObj(zxahEt.getText()));
					// Court and type are sent as the codes in the tags, not the visible names; a
					// tag stays unset until a row has been picked.
					bundle.putString("court", Util.trimObj(courtEt.getTag()));
					bundle.putString("lx", Util.trimObj(lxEt.getTag()));
					bundle.putString("bzxr", Util.trimObj(bzxrEt.getText()));
					bundle.putString("zjhm", Util.trimObj(zjhmEt.getText()));
				} else {
					// The zxxs tab sends only the case number.
					bundle.putString("ah", Util.trimObj(ahEt.getText()));
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids other than the two tabs are ignored, so currentTab and the visible form keep their
		// last state.
		switch (checkedId) {
		case R.id.sxbzxr:
			currentTab = "sxbzxr";
			layout_form_sxbzxr.setVisibility(View.VISIBLE);
			layout_form_zxxs.setVisibility(View.GONE);
			break;
		case R.id.zxxs:
			currentTab = "zxxs";
			layout_form_sxbzxr.setVisibility(View.GONE);
			layout_form_zxxs.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	public void showFyPopWindow() {
		// The window and its click listener are made once; later taps skip this block and only
		// show it again.
		if (fyDropDownWindow == null) {
			fyDropDownWindow = new DropDownWindow(mContext, courtEt);
			fyDropDownWindow.setAdapter(fyAdapter);
			fyDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Tag is set before text so that the code and name on the field always come
					// from the same row.
					Map<String, String> map = fyList.get(position);
					courtEt.setTag(map.get("value"));
					courtEt.setText(map.get("mc"));
					fyDropDownWindow.dismiss();
				}
			});
		}
		fyDropDownWindow.showAsDropDown(courtEt);
	}

	public void showLxPopWindow() {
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
	 * 法院取自配置表 fydm
	 */
	public void initFyList() {
		// The database is opened for one query and closed right after, and the list stays in
		// memory for the adapter.
		DBManager4Init dbm = new DBManager4Init(mContext);
		SQLiteDatabase db = dbm.getRDb();
		fyList = dbm.queryConfigdata("fydm", db);
		dbm.closeDB(db);
		fyAdapter = new SimpleAdapter(mContext, fyList, R.layout.dropdown_item,
				new String[] { "mc" }, new int[] { R.id.itemName });
	}

	/**
	 * 信息类型，代码同 FyggService.getZxgg：1 失信，2 限制出境，3 限制高消费，4 限制招投标
	 */
	public void initLxList() {
		lxList = new ArrayList<Map<String, String>>();
		String[] mc = { "失信被执行人", "限制出境被执行人", "限制高消费被执行人", "限制招投标被执行人" };
		for (int i = 0; i < mc.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("mc", mc[i]);
			// Codes come from the index plus one: "限制高消费被执行人" sits at index 2, so its value is
			// "3".
			map.put("value", String.valueOf(i + 1));
			lxList.add(map);
		}
		lxAdapter = new SimpleAdapter(mContext, lxList, R.layout.dropdown_item,
				new String[] { "mc" }, new int[] { R.id.itemName });
	}
}
