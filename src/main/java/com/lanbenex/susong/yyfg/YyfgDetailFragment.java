/*
 * Shows the fields of one appointment record named by the lsh and xh arguments. Each onStart sets
 * flag and starts a myThread. That thread waits for window focus, posts message 3 to show the wait
 * popup, fetches the detail map through YyfgService on its own thread, and posts the map as
 * message 2 after 2000 ms. The handler runs on the UI thread and drops every message while flag is
 * false. It fills the ten TextViews from a non-empty map, or shows a toast on a null or empty one.
 */
package com.lanbenex.susong.yyfg;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.http.YyfgService;

import java.util.HashMap;

public class YyfgDetailFragment extends Fragment {

	private YyfgService pxs;
	private Context mContext;
	private PopupWindow popup;
	private TextView ah,nyrq,yjyy,sqr,sqrq,zt,dfrq,dfnr,dfr,yjsjap;
	private Button back;	
	private String lsh,xh;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Later cast to YuYueFaGuanActivity by the back button and to Activity by myThread, so
		// this fragment must be hosted by that activity.
		mContext = getActivity();
		View popupView = inflater.inflate(R.layout.wait, null);
		// The wait popup is 500x200 px. Message 3 shows it; it is dismissed when data arrives,
		// back is pressed or the fragment stops.
		popup = new PopupWindow(popupView, 500, 200);
		return inflater.inflate(R.layout.fragment_yuyuefaguan_detail, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		pxs = new YyfgService(getActivity());
		create();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Set before the thread starts so its messages are accepted; onStop clears it so a late
		// delayed result is ignored.
		flag = true;
			myThread t1 = new myThread();
			t1.start();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		flag = false;
		popup.dismiss();
	}

	private void create() {
		// A missing argument becomes an empty string, which is then sent as is in the detail
		// request.
		this.lsh = getArguments().get("lsh")!=null?getArguments().getString("lsh"):"";
		this.xh = getArguments().get("xh")!=null?getArguments().getString("xh"):"";
		View v = getView();
		ah = (TextView) v.findViewById(R.id.yyfg_detail_ah);
		nyrq = (TextView) v.findViewById(R.id.yyfg_detail_nyrq);
		yjyy = (TextView) v.findViewById(R.id.yyfg_detail_yjyy);
		sqr = (TextView) v.findViewById(R.id.yyfg_detail_sqr);
		sqrq = (TextView) v.findViewById(R.id.yyfg_detail_sqrq);
		zt = (TextView) v.findViewById(R.id.yyfg_detail_zt);
		dfrq = (TextView) v.findViewById(R.id.yyfg_detail_dfrq);
		dfnr = (TextView) v.findViewById(R.id.yyfg_detail_dfnr);
		dfr = (TextView) v.findViewById(R.id.yyfg_detail_dfr);
		yjsjap = (TextView) v.findViewById(R.id.yyfg_detail_yjsjap);
		
		back = (Button) v.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismisses the popup first, then replaces this fragment with a new list and
				// restores the activity's radio group and back button.
				popup.dismiss();
				((YuYueFaGuanActivity)mContext).changeToListFragment();
				((YuYueFaGuanActivity)mContext).setVisibility();
			}
		});
	}

	
	private void initData(HashMap<String,String> data){
		ah.setText(data.get("ah"));
		nyrq.setText(data.get("yyrq"));
		yjyy.setText(data.get("yjyy"));
		sqr.setText(data.get("sqr"));
		sqrq.setText(data.get("sqrq"));
		zt.setText(data.get("zt"));
		dfrq.setText(data.get("dfrq"));
		dfnr.setText(data.get("dfnr"));
		dfr.setText(data.get("dfr"));
		yjsjap.setText(data.get("yjsjap"));
		popup.dismiss();

	}
	
	private boolean flag;
	public class myThread extends Thread {
		public void run() {
			// Checks every 100 ms; the popup is shown on the activity window, so nothing is shown
			// or fetched before that window has focus.
			while (!((Activity) mContext).hasWindowFocus()) {
				try {
					Thread.currentThread().sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Sent before the blocking request so the popup is up while the request runs.
			mHandler.sendEmptyMessage(3);
			Message msg = new Message();
			msg.what = 2;
			msg.obj = pxs.getYyfgDetail(lsh,xh);
			// The result reaches the handler no sooner than 2000 ms after the request returns.
			mHandler.sendMessageDelayed(msg, 2000);
		}

	}

	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			if(!flag){
				return;
			}
			switch (msg.what) {
			case 3:
				// Skipped if the popup is already showing, or if the view is gone because the
				// fragment was torn down.
				if (!popup.isShowing()) {
					View root = getView();
					if (root != null) {
						popup.showAtLocation((View) getView().findViewById(
								R.id.yyfg_detail_ah), Gravity.CENTER, 0, 300);
					}
				}
				break;
			case 2:
				popup.dismiss();
				HashMap<String, String> data = (HashMap<String, String>) msg.obj;
				if (data == null) {
					Toast.makeText(getActivity(), "网络连接错误，请稍后再次尝试。",
							Toast.LENGTH_SHORT).show();
				} else {
					int currentNum = data.size();
					if (currentNum == 0) {
						Toast.makeText(getActivity(), "没有查询到数据!",
								 Toast.LENGTH_SHORT).show();
					} else if (currentNum != 0) {
						System.out.println("loaddata");
						initData(data);
					}
				}
				break;
			}

		}

	};

}
