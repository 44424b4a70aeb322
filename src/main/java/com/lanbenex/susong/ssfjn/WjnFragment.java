/*
 * Lists the WJLIST entries fetched through ZfService, lets the user tick some or all of them,
 * keeps a running count and total of the ticked amounts, and submits the ticked rows' LSH values
 * as an order. Each network call runs on a plain background thread that waits for the activity
 * window to gain focus. It then posts the result to mHandler with what 2 (list) or 4 (order), and
 * the handler updates the views on its looper. The list sfzf holds one selection flag per row and
 * is indexed the same as mWjlist and the children of ll_wjnxx, so all three must keep the same
 * length.
 */
package com.lanbenex.susong.ssfjn;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.ResultZF;
import com.lanbenex.susong.entity.ResultZFDD;
import com.lanbenex.susong.http.ZfService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WjnFragment extends Fragment implements SsfjnActivity.myCallBack {
	private LinearLayout ll_wjnxx;
	private ZfService zfs;
	private List<ResultZF.SSFINFOSBean.WJLISTBean> mWjlist;
	private LayoutInflater inflater;
	private TextView mText_allapy;
	private CheckBox cb_all;
	/**
	 * One flag per displayed row, true when that row is ticked; it is rebuilt with all false on
	 * each successful load.
	 */
	private List<Boolean> sfzf = new ArrayList<Boolean>();
	private SsfjnActivity mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must be a SsfjnActivity, or this cast throws; every later step relies on
		// mContext.
		mContext = (SsfjnActivity) getActivity();
		// Kept so the handler can inflate row views long after onCreateView has returned.
		this.inflater = inflater;
		return inflater.inflate(R.layout.fragment_wjn, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 回调
		mContext.setListener(this);
		zfs = new ZfService(mContext);
		ll_wjnxx = (LinearLayout) getView().findViewById(R.id.wjnxx);
		TextView tv_fk = (TextView) getView().findViewById(R.id.xd);
		TextView text_wjn = (TextView) getView().findViewById(R.id.text_wjn);
		text_wjn.setText("应交金额");
		mText_allapy = (TextView) getView().findViewById(R.id.text_allapy);
		cb_all = (CheckBox) getView().findViewById(R.id.cb_all);
		cb_all
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Sets every flag, then pushes each flag to its row's CheckBox; each row
						// whose state changes fires its own listener, which rewrites the same flag
						// and recomputes the summary text.
						if (isChecked) {
							for (int i = 0; i < sfzf.size(); i++) {
								sfzf.set(i, true);
							}
						} else {
							for (int i = 0; i < sfzf.size(); i++) {
								sfzf.set(i, false);
							}
						}
						// Assumes each row's first child is a LinearLayout whose first child is
						// the CheckBox; a different row layout makes these casts fail.
						for (int i = 0; i < ll_wjnxx.getChildCount(); i++) {
							LinearLayout ll = (LinearLayout) ll_wjnxx
									.getChildAt(i);
							LinearLayout ll_test = (LinearLayout) ll
									.getChildAt(0);
							CheckBox cb_test = (CheckBox) ll_test.getChildAt(0);
							if (sfzf.get(i)) {
								cb_test.setChecked(true);
							} else {
								cb_test.setChecked(false);
							}
						}
					}
				});

		tv_fk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 点击下单
				List<Map<String, String>> order = new ArrayList<Map<String, String>>();
				// Index i of sfzf matches index i of mWjlist because both are filled in the same
				// loop of the load handler.
				if (mWjlist != null && mWjlist.size() > 0) {
					for (int i = 0; i < sfzf.size(); i++) {
						if (sfzf.get(i)) {
							Map<String, String> map = new HashMap<String, String>();
							Log.d("mWjlist", "mWjlist==========" + mWjlist.get(i).LSH.toString());
							map.put("LSH", mWjlist.get(i).LSH);
							order.add(map);
						}
					}
				}
				// With no ticked row a toast is shown and no request is made.
				if (order.size() != 0) {
					mContext.showPop();
					// A final reference so the anonymous thread can capture the list.
					final List<Map<String, String>> list = order;
					new Thread() {
						public void run() {
							// Polls every 100 ms until the activity window has focus before making
							// the request.
							while (!mContext.hasWindowFocus()) {
								try {
									Thread.currentThread().sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							Message msg = new Message();
							msg.what = 4;
							// getFkDdh runs on this background thread; the handler reports a null
							// result as a network error.
							msg.obj = zfs.getFkDdh(list, "01");
							mHandler.sendMessageDelayed(msg, 1000);
						}
					}.start();
				} else {
					Toast.makeText(getActivity(), "未选择订单", Toast.LENGTH_SHORT).show();
				}

			}
		});

		setClick();
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshthis();
	}
	
	/**
	 * Clears the summary, the check-all box, the rows and the flags before fetching, so stale rows
	 * are never shown during a reload; the popup is shown only when mIsfirst is set, yet case 2
	 * always calls dismissPop.
	 */
	private void refreshthis(){
		mText_allapy.setText("已选择0笔，共计0.0元");
		cb_all.setChecked(false);
		ll_wjnxx.removeAllViews();
		if(mWjlist!=null){
			mWjlist.clear();
			sfzf.clear();
		}
		if(mContext.mIsfirst){
			mContext.showPop();
		}
		
		new Thread() {
			public void run() {
				while (!mContext.hasWindowFocus()) {
					try {
						Thread.currentThread().sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Message msg = new Message();
				msg.what = 2;
				// Same service call as YjnFragment, differing only in the second argument.
				msg.obj = zfs.getFkList(
						"130800000000359",
						"1");
				mHandler.sendMessageDelayed(msg, 1000);
			}
		}.start();
	}
	/**
	 * Bound to the looper of the thread that builds the fragment; all view changes for both
	 * requests happen here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				mContext.dismissPop();
				ResultZF resultZF = (ResultZF) msg.obj;
				if (resultZF == null) {
					Toast.makeText(mContext, "网络连接错误，请稍后再次尝试。",
							Toast.LENGTH_SHORT).show();
				} else {
					// MSGCODE 0 is success; any other code shows the MSG text instead.
					if (resultZF.MSGCODE == 0) {
						mWjlist = resultZF.SSFINFOS.WJLIST;
						// An earlier overlapping reload may have added rows already.
						sfzf.clear();
						ll_wjnxx.removeAllViews();
						// Adding the false flag inside the row loop keeps sfzf.size() equal to the
						// row count once the loop ends.
						for (int i = 0; i < mWjlist.size(); i++) {
							sfzf.add(false);
							View view = inflater.inflate(
									R.layout.additem_wjnxx, null);
							TextView jfr = (TextView) view
									.findViewById(R.id.jfr);
							jfr.setText(mWjlist.get(i).JFR);
							TextView lx = (TextView) view.findViewById(R.id.lx);
							lx.setText(mWjlist.get(i).FYLB);
							TextView jzrq = (TextView) view
									.findViewById(R.id.jzrq);
							jzrq.setText(mWjlist.get(i).JZRQ);
							TextView yjje = (TextView) view
									.findViewById(R.id.yjje);
							yjje.setText(mWjlist.get(i).JE + "元");

							// A final copy of the row index, so each listener updates only its own
							// flag.
							final int finalI = i;
							CheckBox itemcb = (CheckBox) view
									.findViewById(R.id.cb_wjn);
							itemcb
									.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
										@Override
										public void onCheckedChanged(
												CompoundButton compoundButton,
												boolean selected) {
											if (selected) {
												sfzf.set(finalI, true);
											} else {
												sfzf.set(finalI, false);
											}
											// Recomputes the count and total from all flags on
											// each toggle; e.g. ticked rows with JE 12.5 and 30
											// give count 2 and money 42.5, shown as 42.50.
											DecimalFormat decimalFormat = new DecimalFormat(
													"######0.00");
											double money = 0;
											int orderSize = 0;
											for (int i = 0; i < sfzf.size(); i++) {
												if (sfzf.get(i)) {
													orderSize++;
													Log.d("guji---",
															"orderSize=="
																	+ orderSize);
													Log.d("guji---", "finalI=="
															+ i);
													money = money
															+ mWjlist.get(i).JE;
													Log.d("guji---", "money=="
															+ decimalFormat
																	.format(money));
												}
											}
											mText_allapy.setText("已选择"
													+ orderSize + "笔，共计"
													+ decimalFormat.format(money)
													+ "元");
										}
									});
							ll_wjnxx.addView(view);
						}
					} else {
						Toast.makeText(mContext, resultZF.MSG.toString(),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 4:
				// Dismisses the popup shown when the order was submitted.
				mContext.dismissPop();
				ResultZFDD resultZFDD = (ResultZFDD) msg.obj;
				if (resultZFDD == null) {
					Toast.makeText(mContext, "网络连接错误，请稍后再次尝试。",
							Toast.LENGTH_SHORT).show();
				} else {
					if (resultZFDD.MSGCODE == 0) {
						Toast.makeText(mContext,
								resultZFDD.DDH.toString(), Toast.LENGTH_SHORT)
								.show();
						// On success, after showing DDH, the activity switches to the DZF
						// fragment, unless the screen was left meanwhile.
						if (isAdded()) {
							mContext.listFragment.changeToDzfFragment();
						}
					} else {
						Toast.makeText(mContext, resultZFDD.MSG.toString(),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
	};

	private void setClick() {

	}

	@Override
	public void refresh() {
		refreshthis();
	}

}
