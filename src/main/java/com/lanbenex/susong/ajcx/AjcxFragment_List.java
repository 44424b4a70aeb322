/*
 * Shows a pull-to-refresh list of case records, filtered by search fields for case number, court,
 * type, cause and party. The refresh and load-more tasks read those fields, call
 * AjcxService.queryAnJian with the current row offset and post the result to mHandler. mHandler
 * appends rows, advances the offset and reports a finish code to the pull-to-refresh layout. A
 * search panel slides in and out through translationY animations, and isIn tracks which way it is.
 * The court and type fields open drop-down lists, built lazily from a database config table and a
 * raw properties resource; the chosen code goes into the field's tag, which the queries read.
 */
package com.lanbenex.susong.ajcx;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.lanbenex.commonview.pulltorefresh.PullToRefreshLayout;
import com.lanbenex.commonview.pulltorefresh.listview.ListViewListener;
import com.lanbenex.commonview.pulltorefresh.listview.PullableListView;
import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.AnJianItem;
import com.lanbenex.susong.http.AjcxService;
import com.lanbenex.susong.util.DBManager4Init;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.util.PropertiesUtil;
import com.lanbenex.susong.util.RequestData;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.DropDownWindow;
import com.lanbenex.susong.view.LoginAnJianDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AjcxFragment_List extends Fragment implements View.OnClickListener,
		View.OnKeyListener, AdapterView.OnItemClickListener {

	private Context mContext;
	private PullToRefreshLayout ptrl;
	private PullableListView listView;
	private ArrayList<AnJianItem> listData;
	private AjAdapter adapter;
	private ImageView iv_fold;
	private LinearLayout ll_anim;
	private View view;

	private LoginAnJianDialog dialog;
	private EditText ah, court, lx, ay, dsr;
	private ImageView search;

	/**
	 * True while the search panel is slid into view; it is set only when an animation ends, so a
	 * tap on the fold button during an animation still sees the old state.
	 */
	private boolean isIn = false;

	/**
	 * Row offset sent as the query's start; refresh resets it to 0, and each non-empty result adds
	 * its row count, e.g. a refresh that returns 20 rows makes the next load-more ask from "20".
	 */
	private int position = 0;

	/**
	 * False between onStop and the next onStart/onResume; query results that arrive in that window
	 * are dropped by mHandler, so the refresh or load-more indicator is not finished for them.
	 */
	private boolean show = true;

	private RequestData refresh, loadmore;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		return inflater
				.inflate(R.layout.fragment_ajcx_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Obtained before createView so hidePan can close the keyboard from the first interaction.
		imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		createView();
	}

	private void createView() {
		view = getView();
		search = (ImageView) view.findViewById(R.id.search);
		listView = (PullableListView) view.findViewById(R.id.listview);
		ptrl = ((PullToRefreshLayout) view.findViewById(R.id.refresh_view));
		iv_fold = (ImageView) view.findViewById(R.id.fold);
		ll_anim = (LinearLayout) view.findViewById(R.id.area_anim);

		ah = (EditText) view.findViewById(R.id.ah);
		court = (EditText) view.findViewById(R.id.court);
		lx = (EditText) view.findViewById(R.id.lx);
		ay = (EditText) view.findViewById(R.id.ay);
		dsr = (EditText) view.findViewById(R.id.dsr);

		// On finger-up the court drop-down opens; returning false lets the EditText still handle
		// the touch itself.
		court.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					showFyPopWindow();
				}
				return false;
			}
		});
		lx.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					showLxPopWindow();
				}
				return false;
			}
		});
		search.setOnClickListener(this);
		iv_fold.setOnClickListener(this);

		// Refresh first posts what 0 to clear the list, then resets position to 0 so the query
		// starts from the first row.
		refresh = new RequestData(mContext) {

			@Override
			public void run() {

				mHandler.sendEmptyMessage(0);
				position = 0;
				
				String ahStr = ah.getText().toString(); 
				// The tag holds the code picked from the drop-down; with nothing picked yet an
				// empty string is sent instead.
				String fydm = court.getTag()==null?"":(String) court.getTag();
				String lxStr = lx.getTag()==null?"":(String) lx.getTag();
				String ayStr = ay.getText().toString();
				String dsrStr = dsr.getText().toString();
				
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				Message msg = new Message();
				msg.what = 1;
				// The offset is passed as a decimal string; arg1 stays 0, which mHandler treats as
				// a refresh.
				msg.obj = AjcxService.queryAnJian(fydm, lxStr, ahStr, ayStr, dsrStr, position+"");
				
				mHandler.sendMessage(msg);
			}
		};

		// Load-more neither clears the list nor resets position, so it asks for the rows after
		// those already shown.
		loadmore = new RequestData(mContext) {

			@Override
			public void run() {
				String ahStr = ah.getText().toString(); 
				String fydm = court.getTag()==null?"":(String) court.getTag();
				String lxStr = lx.getTag()==null?"":(String) lx.getTag();
				String ayStr = ay.getText().toString();
				String dsrStr = dsr.getText().toString();
				
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				Message msg = new Message();
				msg.what = 1;
				msg.obj = AjcxService.queryAnJian(fydm, lxStr, ahStr, ayStr, dsrStr, position+"");
				
				// arg1 1 routes the result to loadmoreFinish instead of refreshFinish.
				msg.arg1 = 1;
				mHandler.sendMessage(msg);
			}
		};

		// The same two tasks serve pull-down refresh and pull-up load-more for the whole life of
		// the view.
		ptrl.setOnRefreshListener(new ListViewListener(refresh, loadmore));
		listData = new ArrayList<AnJianItem>();
		adapter = new AjAdapter(mContext, listData);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);

		// Loads the first page at once, while transOut starts the panel hidden, leaving isIn false
		// and the expand icon shown.
		ptrl.autoRefresh();
		
		transOut(ll_anim);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reset first, so every tap builds and shows a fresh dialog; the tapped row is not passed
		// to it.
		dialog = null;
		if (dialog == null) {

			dialog = new LoginAnJianDialog(mContext,null);
			dialog.show();

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			// Searching reruns the refresh task, so results restart from offset 0 with the current
			// field values.
			ptrl.autoRefresh();
			break;

		case R.id.fold:
			// The keyboard is closed before the panel moves so it does not cover the list.
			hidePan();
			if (isIn) {
				transOut(ll_anim);
			} else {
				transIn(ll_anim);
			}

			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Enter closes the keyboard and reruns the query; returning false lets the key event
		// continue to the view.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			hidePan();
			ptrl.autoRefresh();
		}
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();
		show = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		show = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		show = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		show = false;
	}

	// what 0: clear the list; what 1: query result for refresh (arg1 0) or load more (arg1 1)
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				listData.clear();
				adapter.notifyDataSetChanged();
				break;
			case 1:
				if(!show)break; 
				ArrayList<AnJianItem> ajList = (ArrayList<AnJianItem>)msg.obj;
				// arg1 1 marks a load-more; anything else is a refresh. Finish codes are 1
				// for a null (failed) result, 2 for an empty page and 0 when rows were added.
				if (msg.arg1 == 1) {
					LogcatUtil.d("ajlist", (ajList==null?0:ajList.size())+"");
					if(ajList==null){
						ptrl.loadmoreFinish(1);
					}else if(ajList.size()<1){
						ptrl.loadmoreFinish(2);
					}else{
						// Only a non-empty page moves the offset, so a failed or empty load-more
						// can be retried from the same row.
						position += ajList.size();
						listData.addAll(ajList);
						ptrl.loadmoreFinish(0);
					}
					adapter.notifyDataSetChanged();
				} else {
					if(ajList==null){
						ptrl.refreshFinish(1);
					}else if(ajList.size()<1){
						ptrl.refreshFinish(2);
					}else{
						// Because refresh already set position to 0, after this it equals the
						// number of rows shown.
						position += ajList.size();
						listData.addAll(ajList);
						ptrl.refreshFinish(0);
					}
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}

	};
	
	private InputMethodManager imm;
	/**
	 * Uses the fragment's root view for the window token; before onActivityCreated imm is null and
	 * nothing happens.
	 */
	public void hidePan(){
		if(imm!=null){
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Slides the panel from 180dp above its place down to 0 over 500ms, then marks it in and swaps
	 * to the fold icon.
	 */
	private void transIn(View target) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(target,
				"translationY", -Util.dip2px(mContext	, 180), 0);
		animator.setDuration(500);
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				isIn = true;
				iv_fold.setImageResource(R.mipmap.ic_fold);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		animator.start();
	}

	/**
	 * Reverse of transIn: moves the panel 180dp up out of view, then marks it out and shows the
	 * expand icon.
	 */
	private void transOut(View target) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(target,
				"translationY", 0, -Util.dip2px(mContext, 180));
		animator.setDuration(500);
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				isIn = false;
				iv_fold.setImageResource(R.mipmap.ic_expand);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		animator.start();
	}

	
	private DropDownWindow fyDropDownWindow;
	private SimpleAdapter fyAdapter;
	private List<Map<String, String>> fyList;
	/**
	 * The list, adapter and window are built only on the first call; later calls reuse them and
	 * just show the window under the court field.
	 */
	public void showFyPopWindow() {
		if (fyList == null) {
			initFyList();
		}

		if (fyDropDownWindow == null) {
			fyDropDownWindow = new DropDownWindow(mContext, court);
			fyDropDownWindow.setAdapter(fyAdapter);
			fyDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Position indexes fyList, which backs the adapter; "value" becomes the tag
					// the queries send and "mc" the text the user sees.
					Map<String, String> map = fyList.get(position);
					court.setTag(map.get("value")); // 设置法院值
					court.setText(map.get("mc")); // 设置法院值
					fyDropDownWindow.dismiss();

				}
			});
		}
		fyDropDownWindow.showAsDropDown(court);
	}

	/**
	 * Reads the "fydm" config rows from the local database and closes it before the adapter is
	 * built, with each row's "mc" shown in itemName.
	 */
	public void initFyList() {
		DBManager4Init dbm = new DBManager4Init(mContext);
		SQLiteDatabase db = dbm.getRDb();
		fyList = dbm.queryConfigdata(
				"fydm", db);
		dbm.closeDB(db);
		fyAdapter = new SimpleAdapter(mContext, fyList,
				R.layout.dropdown_item, 
				new String[] { "mc" },
			    new int[] { R.id.itemName });
	}
	
	private DropDownWindow lxDropDownWindow;
	private SimpleAdapter lxAdapter;
	private List<HashMap<String, String>> lxList;
	public void showLxPopWindow() {
		if (lxList == null) {
			initLxList();
		}

		if (lxDropDownWindow == null) {
			lxDropDownWindow = new DropDownWindow(mContext, lx);
			lxDropDownWindow.setAdapter(lxAdapter);
			lxDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The tag gets the type code for the query, and the text gets its display
					// name.
					Map<String, String> map = lxList.get(position);
					lx.setTag(map.get("value"));
					lx.setText(map.get("name"));
					lxDropDownWindow.dismiss();

				}
			});
		}
		lxDropDownWindow.showAsDropDown(lx);
	}

	/**
	 * Loads "item" entries with name and value keys from the raw ajlx resource; only the name is
	 * shown in the drop-down.
	 */
	public void initLxList() {
		PropertiesUtil pu = new PropertiesUtil();
		lxList = pu.getProperties(getResources().openRawResource(
				R.raw.ajlx), "item", new String[] { "name","value" });
		lxAdapter = new SimpleAdapter(mContext, lxList,
				R.layout.dropdown_item, 
				new String[] { "name" },
			    new int[] { R.id.itemName });
	}
}
