/*
 * Shows one record fetched with the two keys lsh and xh taken from the fragment arguments.
 * onActivityCreated binds the text views and then starts a background thread that calls
 * PhdyService.geDaYiDetail. The thread posts the result to the main-thread handler as message 0,
 * and the handler either fills the views through init or shows a toast. The views must be bound
 * before the thread starts, because init writes into them when the reply arrives.
 */
package com.lanbenex.susong.phdy;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.lanbenex.susong.entity.PhdyItem;
import com.lanbenex.susong.http.PhdyService;

public class DaYiDetailFragment extends Fragment {
	private Context mContext;
	private String lsh;
	private String xh;

	private TextView dqah;
	private TextView sqnr;
	private TextView sqr;
	private TextView sqrq;
	private TextView dfnr;
	private TextView dfr;
	private TextView dfrq;
	private LinearLayout xj;

	private SharedPreferences preferences;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_phdy_detail, container,
				false);
		mContext = getActivity();
		preferences = mContext.getSharedPreferences("info",
				mContext.MODE_PRIVATE);
		preferences = mContext.getSharedPreferences("wangshanglian",
				mContext.MODE_PRIVATE);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		dqah = (TextView) getView().findViewById(R.id.ah);
		sqnr = (TextView) getView().findViewById(R.id.sqnr);
		sqr = (TextView) getView().findViewById(R.id.sqr);
		sqrq = (TextView) getView().findViewById(R.id.sqrq);
		dfnr = (TextView) getView().findViewById(R.id.dfnr);
		dfr = (TextView) getView().findViewById(R.id.dfr);
		dfrq = (TextView) getView().findViewById(R.id.dfrq);
		xj = (LinearLayout) getView().findViewById(R.id.xj);
		setOnclick();

		// The creator must put both keys into the arguments bundle. A missing key leaves the field
		// null, and that null is passed to the service as it is.
		Bundle bundle = getArguments();
		lsh = bundle.getString("lsh");
		xh = bundle.getString("xh");

		new Thread() {
			@Override
			public void run() {
				super.run();

				handler.sendEmptyMessage(1);
				// This blocking service call runs on the worker thread. Its result, which may be
				// null, is handed to the handler as msg.obj because only the main thread may touch
				// the views.
				PhdyItem temp = PhdyService.geDaYiDetail(lsh, xh);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		}.start();

	}

	public void setOnclick() {
		xj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

			}
		});

	}

	/**
	 * The handler is created with the fragment on the main thread, so handleMessage runs there.
	 * Only what 0 is acted on. A null item means the fetch gave nothing, and isCode false means
	 * the reply carries an error text from getErrormsg.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				PhdyItem temp = (PhdyItem) msg.obj;
				if (temp != null) {
					if (temp.isCode()) {
						init(temp);
					} else {
						Toast.makeText(mContext, temp.getErrormsg(),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "获取数据失败,请稍后重试",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};

	};

	/**
	 * Each field is written behind its fixed label, and a null field shows the label alone. For
	 * example, if getAh() returns null, dqah shows just the case-number label with nothing after
	 * the colon.
	 */
	private void init(PhdyItem item) {
		String ah = item.getAh();
		dqah.setText("案号:" + (ah == null ? "" : ah));

		String sqnrs = item.getSqnr();
		sqnr.setText("反应的问题:" + (sqnrs == null ? "" : sqnrs));

		String sqrs = item.getSqrmc();
		sqr.setText("申请人:" + (sqrs == null ? "" : sqrs));

		String sqrqs = item.getSqrq();
		sqrq.setText("申请日期:" + (sqrqs == null ? "" : sqrqs));

		String dfnrs = item.getDfnr();
		dfnr.setText("答复内容:" + (dfnrs == null ? "" : dfnrs));

		String dfrs = item.getDfr();
		dfr.setText("答复人:" + (dfrs == null ? "" : dfrs));

		String dfrqs = item.getDfrq();
		dfrq.setText("答复日期:" + (dfrqs == null ? "" : dfrqs));

	}
}
