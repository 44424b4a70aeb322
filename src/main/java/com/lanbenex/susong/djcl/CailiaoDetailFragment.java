/*
 * Shows the details of one material record, identified by the "lsh" and "xh" fragment arguments.
 * onActivityCreated binds the fields and wires the xj button to tell the host DjclActivitiy to
 * switch to the application fragment. It then fetches the record on a background thread through
 * DjclService.getCailiaoDetail and posts the result to a main-thread Handler with what 0. The
 * handler fills the fields from that map through init.
 */
package com.lanbenex.susong.djcl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lanbenex.susong.R;
import com.lanbenex.susong.http.DjclService;

import java.util.HashMap;

public class CailiaoDetailFragment extends Fragment {
	private LinearLayout xj;
	private EditText jsr, zt, tjr, tjrq, clmc, dqah;
	private Context mContext;
	private String lsh, xh;
	private SharedPreferences preferences;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		preferences = mContext.getSharedPreferences("info", mContext.MODE_PRIVATE);
		preferences = mContext.getSharedPreferences("wangshanglian", mContext.MODE_PRIVATE);
		return inflater.inflate(R.layout.fragment_djcl_detail, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dqah = (EditText) getView().findViewById(R.id.dqah);
		clmc = (EditText) getView().findViewById(R.id.clmc);
		zt = (EditText) getView().findViewById(R.id.zt);
		jsr = (EditText) getView().findViewById(R.id.jsr);
		tjr = (EditText) getView().findViewById(R.id.tjr);
		tjrq = (EditText) getView().findViewById(R.id.tjrq);

		xj = (LinearLayout) getView().findViewById(R.id.xj);

		setOnclick();
		// getArguments must carry "lsh" and "xh" before this runs; with no arguments set, bundle
		// is null.
		Bundle bundle = getArguments();
		lsh = bundle.getString("lsh");
		xh = bundle.getString("xh");
		// The network call runs off the main thread, and views are only written from the Handler,
		// which runs on the main thread.
		new Thread() {
			public void run() {
				super.run();
				handler.sendEmptyMessage(1);
				HashMap<String, Object> temp = DjclService.getCailiaoDetail(lsh, xh);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = temp;
				handler.sendMessage(msg);
			};

		}.start();
	};

	public void setOnclick() {
		// The click handler casts mContext to DjclActivitiy, so this fragment only works inside
		// that activity.
		xj.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View view) {
				((DjclActivitiy) mContext).changeToCailiaoSqFragment();
			}
		});
	}

	/**
	 * Any key absent from the map shows as an empty string. The submitter's name comes from the
	 * "tjrrxm" key, not "tjr".
	 */
	private void init(HashMap<String, Object> map) {
		String ah = (String) map.get("ah");
		dqah.setText(ah == null ? "" : ah);
		String clmcStr = (String) map.get("clmc");
		clmc.setText(clmcStr == null ? "" : clmcStr);
		String ztStr = (String) map.get("zt");
		zt.setText(ztStr == null ? "" : ztStr);
		String jsrStr = (String) map.get("jsr");
		jsr.setText(jsrStr == null ? "" : jsrStr);
		String tjrStr = (String) map.get("tjrrxm");
		tjr.setText(tjrStr == null ? "" : tjrStr);
		String tjrqStr = (String) map.get("tjrq");
		tjrq.setText(tjrqStr == null ? "" : tjrqStr);
	}

	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				HashMap<String, Object> temp = (HashMap<String, Object>) msg.obj;
				// A null result from the fetch leaves every field as the layout left it.
				if (temp != null) {
					init(temp);
				}

				break;

			default:
				break;
			}

		}
	};

}
