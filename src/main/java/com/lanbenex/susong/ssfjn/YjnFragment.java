/*
 * Shows a read-only list of the YJLIST entries from the same ZfService list call that WjnFragment
 * uses, with no selection or order step. Each onResume or activity-triggered refresh clears the
 * rows and shows the popup. A background thread then waits for window focus, fetches the list and
 * posts it with what 2 to mHandler. The handler rebuilds one inflated row per entry.
 */
package com.lanbenex.susong.ssfjn;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.ResultZF;
import com.lanbenex.susong.http.ZfService;

import java.util.List;

public class YjnFragment extends Fragment implements SsfjnActivity.myCallBack{
	private LinearLayout ll_yjnxx;
	private ZfService zfs;
	private List<ResultZF.SSFINFOSBean.YJLISTBean> mWjlist;
	private LayoutInflater inflater;
	private SsfjnActivity mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = (SsfjnActivity) getActivity();
		// Registers as the activity's listener already in onCreateView, so refresh() can reach
		// this fragment before onActivityCreated has run.
		mContext.setListener(this);
		this.inflater = inflater;
		return inflater.inflate(R.layout.fragment_yjn, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		zfs = new ZfService(mContext);
		ll_yjnxx = (LinearLayout) getView().findViewById(R.id.yjnxx);
		setClick();
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshthis();
	}
	
	@Override
	public void refresh() {
		refreshthis();
	}
	
	private void refreshthis(){
			ll_yjnxx.removeAllViews();
		if(mWjlist!=null){
			mWjlist.clear();
		}
			// The popup is shown on every refresh here, matching the unconditional dismissPop in
			// the handler.
			mContext.showPop();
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
					msg.obj = zfs.getFkList(
							"130800000000359",
							"3");
					mHandler.sendMessageDelayed(msg, 1000);
				}
			}.start();
	}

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
					if (resultZF.MSGCODE == 0) {
						mWjlist = resultZF.SSFINFOS.YJLIST;
						// Clears again when the result arrives, so two overlapping reloads cannot
						// leave duplicate rows.
						ll_yjnxx.removeAllViews();
						for (int i = 0; i < mWjlist.size(); i++) {
							View view = inflater.inflate(
									R.layout.additem_yjnxx, null);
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
							// Shows the amount as a bare number, without the currency suffix
							// WjnFragment appends.
							yjje.setText(mWjlist.get(i).JE + "");
							ll_yjnxx.addView(view);
						}
					} else {
						Toast.makeText(mContext, resultZF.MSG.toString(),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
	};

	private void setClick() {

	}

}
