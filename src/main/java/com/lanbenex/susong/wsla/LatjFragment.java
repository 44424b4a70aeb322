/*
 * Shows a read-only summary of an online case-filing request and submits it. The summary comes
 * from the "wangshanglian" shared preferences and from DBManager. onCreateView sets up the
 * database manager, the preferences and DataChangeToXml. onActivityCreated binds the views and
 * wires the agreement text and the delivery radio group. Every onStart refills the fields and
 * rebuilds the material and party lists, and onStop closes the database. save() is called from
 * outside; it requires the agreement checkbox, posts the data built by dctx on a worker thread,
 * and hands the reply to the handler, which reports the outcome and, on success, finishes the
 * activity.
 */
package com.lanbenex.susong.wsla;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.Dsr;
import com.lanbenex.susong.http.WslaService;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.util.DataChangeToXml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @description 网上立案提交片段
 * 
 * 
 */

public class LatjFragment extends Fragment {
	private TextView fy, ay, larName, larSfzh, larSjh, ssyly;
	private Context mContext;
	private LinearLayout dsrLayout, clLayout;
	private SharedPreferences preferences;
	/**
	 * Replaced on each getAndInitDBData call by the rows from queryClAll; each map must hold
	 * non-null "wjlx" and "wjmc" values, since both are converted with toString.
	 */
	private ArrayList<HashMap<String, Object>> ssclListData = new ArrayList<HashMap<String, Object>>();
	private ArrayList<Dsr> dsrListData = new ArrayList<Dsr>();
	private DBManager dbManager;
	private LayoutInflater inflater;
	private ProgressDialog MyDialog;
	private DataChangeToXml dctx;

	private RadioGroup radioGroup;
	/**
	 * Stays null until a radio button is chosen; it is then "1" or "2" and is written to
	 * preferences under "sdfs".
	 */
	private String sdfs = null;
	private TextView attention;
	private CheckBox checkBox;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The handler later casts this context to WangShangLiAnActivity, so the fragment must be
		// hosted by that activity.
		mContext = this.getActivity();
		dbManager = new DBManager(mContext);
		preferences = mContext.getSharedPreferences("wangshanglian",
				mContext.MODE_PRIVATE);
		dctx = new DataChangeToXml(mContext);

		// Kept so that getAndInitDBData can inflate one row view per material and per party.
		this.inflater = inflater;
		View v = inflater.inflate(R.layout.fragment_wsla_latj, container, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		createView();
		setClick();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, not only the first one, so the values edited on other screens
		// appear when the user returns here.
		init();
		getAndInitDBData();
	}

	@Override
	public void onStop() {
		super.onStop();
		dbManager.closeDB();
	}

	private void createView() {
		fy = (TextView) getView().findViewById(R.id.latj_fy);
		ay = (TextView) getView().findViewById(R.id.latj_ay);
		larName = (TextView) getView().findViewById(R.id.latj_lar_name);
		larSfzh = (TextView) getView().findViewById(R.id.latj_lar_sfzh);
		larSjh = (TextView) getView().findViewById(R.id.latj_lar_sjh);
		ssyly = (TextView) getView().findViewById(R.id.latj_ssyly);
		dsrLayout = (LinearLayout) getView().findViewById(R.id.latj_dsr_layout);
		clLayout = (LinearLayout) getView().findViewById(R.id.latj_cl_layout);
		radioGroup = (RadioGroup) this.getView().findViewById(R.id.lasq_sdfs);

		attention = (TextView) this.getView().findViewById(R.id.attention);
		// Html.fromHtml turns the font tag into a colour span, so only the document title is
		// coloured.
		String strt = "我已经阅读并同意<font color=\"#1c4364\">《网上送达诉讼文书确认书》</font>";
		Spanned spaned = Html.fromHtml(strt);
		attention.setText(spaned);
		checkBox = (CheckBox) this.getView().findViewById(R.id.checkBox1);
		attention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the agreement line shows the full text from R.string.qrs, also parsed as
				// HTML; the OK button has an empty handler and only closes the dialog.
				String str = mContext.getResources().getString(R.string.qrs);
				Spanned qrs = Html.fromHtml(str);
				new AlertDialog.Builder(mContext)
						.setTitle("网上送达诉讼文书确认书").setMessage(qrs)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).show();
			}
		});

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reads the group's current selection, which matches checkedId; any other button
				// id leaves sdfs at its previous value, and that value is still saved.
				if (radioGroup.getCheckedRadioButtonId() == R.id.zxsd) {
					sdfs = "1";
				} else if (radioGroup.getCheckedRadioButtonId() == R.id.yjsd) {
					sdfs = "2";
				}

				// commit writes synchronously, so the choice is stored before the listener
				// returns.
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("sdfs", sdfs);
				editor.commit();

			}
		});
	}

	private void init() {
		// The "" defaults leave a field blank when its key was never saved.
		String fyStr = preferences.getString("fymc", "");
		String sqayStr = preferences.getString("sqay", "");
		String ssylyStr = preferences.getString("ssyly", "");
		String larNameStr = preferences.getString("name", "");
		String larSfzhStr = preferences.getString("sfzh", "");
		String larSjhStr = preferences.getString("sjh", "");
		fy.setText(fyStr);
		ay.setText(sqayStr);
		ssyly.setText(ssylyStr);
		larName.setText(larNameStr);
		larSfzh.setText(larSfzhStr);
		larSjh.setText(larSjhStr);
	}

	private void getAndInitDBData() {
		// 获得诉讼材料数据
		String type = preferences.getString("lasqtype", null); // 请求类型

		ssclListData = dbManager.queryClAll(type);
		// Clearing first keeps the rows from being added again each time onStart runs.
		clLayout.removeAllViews();
		View v;
		int clnum = 1;
		for (HashMap<String, Object> map : ssclListData) {
			v = inflater.inflate(R.layout.latj_sscl_item, null);
			TextView cllx = (TextView) v.findViewById(R.id.cllx);
			// Numbering starts at 1, so the first row reads "1.<wjlx>:".
			cllx.setText(new StringBuilder().append(clnum).append(".")
					.append(map.get("wjlx").toString()).append(":"));
			TextView clmc = (TextView) v.findViewById(R.id.clmc);
			String wjmc = map.get("wjmc").toString();
			// Shows only the text after the last '/', so "a/b/c.jpg" becomes "c.jpg"; with no '/',
			// lastIndexOf gives -1 and the whole name is kept.
			clmc.setText(wjmc.substring(
					wjmc.lastIndexOf("/") + 1, wjmc.length()));
			clLayout.addView(v);
			clnum++;
		}

		// 获得诉讼参与人信息
		dsrListData = dbManager.queryDsrAll();
		// Rebuilt in the same way as the materials, each row numbered from 1 as "n.<ssdw>:"
		// followed by the party name.
		dsrLayout.removeAllViews();
		int num = 1;
		for (Dsr dsr : dsrListData) {
			v = inflater.inflate(R.layout.latj_dsr_item, null);
			TextView dw = (TextView) v.findViewById(R.id.latj_dsr_dw);
			dw.setText(new StringBuilder().append(num).append(".")// 当事人单位
					.append(dsr.getSsdw()).append(":"));
			TextView name = (TextView) v.findViewById(R.id.latj_dsr_name);
			name.setText(dsr.getName());
			dsrLayout.addView(v);
			num++;
		}
	}

	private void setClick() {

	}

	// 多线程提交数据
	public void save() {
		// Submission is blocked until the agreement checkbox is ticked.
		if (!checkBox.isChecked()) {
			Toast.makeText(this.getActivity(), "请勾选阅读条款选项", Toast.LENGTH_LONG).show();
		} else {
			// This indeterminate dialog is dismissed only in the handler once the reply arrives.
			MyDialog = ProgressDialog.show(this.getActivity(), "立案提交",
					" 提交中请耐心等待 ... ", true);
			new Thread() {
				// A field initializer of the anonymous Thread, so dctx.start() runs on the calling
				// thread when the object is built; only formPost runs in the background.
				String data = dctx.start();

				public void run() {
					Message msg = new Message();
					msg.what = 1;
					// A blocking network call; the handler treats a null map as a connection
					// failure.
					Map<String, String> map = WslaService.formPost(data);
					msg.obj = map;
					handler.sendMessage(msg);
				}
			}.start();
		}
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the fragment, and the dialog and toasts are handled there.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Map<String, String> result = (Map<String, String>) msg.obj;
				MyDialog.dismiss();
				// Checked in order: a null map shows a network error, a missing "status" shows a
				// generic failure, "false" shows the server's "msg", and "true" succeeds; any
				// other status only dismisses the dialog.
				if (result == null) {
					Toast.makeText(LatjFragment.this.getActivity(), "网络连接失败，请稍后再试！", Toast.LENGTH_LONG)
							.show();
				} else if (result.get("status") == null) {
					Toast.makeText(LatjFragment.this.getActivity(), "提交失败，请稍后再试！", Toast.LENGTH_LONG)
							.show();
				} else if (result.get("status").equals("false")) {
					// The duration literal 1 equals Toast.LENGTH_LONG.
					Toast.makeText(LatjFragment.this.getActivity(),
							result.get("msg"), 1).show();
				} else if (result.get("status").equals("true")) {
					// Local filing data is deleted before the activity finishes, and only after
					// the server has reported success.
					dctx.deleteData();
					Toast.makeText(LatjFragment.this.getActivity(), "提交立案成功！",
							Toast.LENGTH_LONG).show();
					((WangShangLiAnActivity) mContext).finish();
				}
				break;
			}
		}
	};

}
