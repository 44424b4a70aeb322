/*
 * Shows one case's details as sections of key/value rows, built from a map whose "list" entry is a
 * list of Category objects. The map either arrives through setData, when no arguments are set, or
 * is fetched on a worker thread by AjcxService.getAnJianDetail using the "ajid" and "court"
 * arguments. The fetched result is posted to mHandler, which stores it and calls addData. addData
 * sorts categories by title into six layouts and gives each document entry a download button
 * behind a confirmation dialog. The ts text reports failure when there is nothing to show and is
 * hidden after rendering.
 */
package com.lanbenex.susong.ajcx;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.Category;
import com.lanbenex.susong.http.AjcxService;
import com.lanbenex.susong.util.DownloadManager;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.view.DialogTip;

import java.util.HashMap;
import java.util.List;

public class AjcxFragment_Detail extends Fragment {
	private Context mContext;
	private LinearLayout ajxxLayout;
	private LinearLayout dsrxxLayout;
	private LinearLayout dtxxLayout;
	private LinearLayout ktxxLayout;
	private LinearLayout qxxxLayout;
	private LinearLayout wsxxLayout;
	private LayoutInflater inflater;
	private String ajid;
	private String court;
	/**
	 * Expected to hold a "list" key with a List<Category>, and it must be set before addData runs.
	 */
	private HashMap<String, Object> data;
	private TextView ts;
	private DialogTip dialog;

	public AjcxFragment_Detail() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept for the confirmation dialog and DownloadManager, which are created later inside
		// click handlers.
		mContext = getActivity();

		// Kept because addData inflates rows long after onCreateView returns.
		this.inflater = inflater;

		return inflater.inflate(R.layout.fragment_ajcx_detail, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init needs getView(), which only returns the layout after onCreateView has run.
		init();
	}

	private void init() {
		View v = getView();
		ajxxLayout = (LinearLayout) v.findViewById(R.id.ajxx_layout);
		dsrxxLayout = (LinearLayout) v.findViewById(R.id.dsrxx_layout);
		dtxxLayout = (LinearLayout) v.findViewById(R.id.dtxx_layout);
		ktxxLayout = (LinearLayout) v.findViewById(R.id.ktxx_layout);
		qxxxLayout = (LinearLayout) v.findViewById(R.id.qxxx_layout);
		wsxxLayout = (LinearLayout) v.findViewById(R.id.wsxx_layout);
		ts = (TextView) v.findViewById(R.id.ts);

		Bundle bundle = getArguments();
		// With no arguments, the data is assumed to have come from setData and is rendered
		// immediately.
		if (bundle == null) {
			addData();
		} else {
			ajid = (String) bundle.get("ajid");
			court = (String) bundle.get("court");

			// The service call runs off the main thread. Its result travels back as a message with
			// what = 0.
			new Thread() {
				public void run() {
					Message msg = new Message();
					msg.what = 0;
					msg.obj = AjcxService.getAnJianDetail(ajid, court);
					mHandler.sendMessage(msg);
				};

			}.start();
		}

	}

	/**
	 * Created together with the fragment, so it uses that thread's Looper, and handleMessage runs
	 * where the views can be changed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				@SuppressWarnings("unchecked")
				HashMap<String, Object> temp = (HashMap<String, Object>) msg.obj;
				// A null result renders nothing and leaves ts with whatever text it already has.
				if (temp != null) {
					data = temp;
					addData();
				}

				break;
			}
		};
	};

	private void addData() {
		@SuppressWarnings("unchecked")
		List<Category> list = (List<Category>) data.get("list");
		// A missing or empty list leaves the sections empty and shows the failure text instead.
		if (list != null && list.size() > 0) {
			for (Category c : list) {
				// For this title only the first entry of content is used, and each pair becomes a
				// row placed directly in ajxxLayout.
				if (c.title.equals("案件信息") && c.content.size() != 0) {
					List<Category.Item> ajxxList = c.content.get(0);
					LogcatUtil.d("list", ajxxList.size() + "");
					for (Category.Item i : ajxxList) {
						View ajxxAddView = inflater.inflate(
								R.layout.anjian_detail_item, null);
						TextView name = (TextView) ajxxAddView
								.findViewById(R.id.name);
						name.setText(i.key + ":");
						TextView nr = (TextView) ajxxAddView
								.findViewById(R.id.nr);
						nr.setText(i.value);
						ajxxLayout.addView(ajxxAddView);
					}
				} else if (c.title.equals("文书信息") && c.content.size() != 0) {
					for (final List<Category.Item> item : c.content) {
						View addView1 = inflater.inflate(
								R.layout.ajcx_detail_item_2, null);
						LinearLayout addLayout = (LinearLayout) addView1
								.findViewById(R.id.item_layout);
						View itemAddView = inflater.inflate(
								R.layout.ajcx_detail_wsxx, null);
						String clmc = "";
						final TextView name = (TextView) itemAddView
								.findViewById(R.id.clmc);
						final ImageView download = (ImageView) itemAddView
								.findViewById(R.id.download);
						// The name key sets clmc and the format key appends to it and shows it.
						// For example, a name "report" followed by a format ".pdf" shows
						// "report.pdf". If the format comes first, its value is shown alone. If
						// there is no format key, the shown text is never set.
						for (Category.Item i : item) {
							if (i.key.equals("材料名称")) {
								clmc = i.value;
							} else if (i.key.equals("url")) {
								// the download button carries the file url
								download.setTag(i.value);
							} else if (i.key.equals("材料格式")) {
								clmc = clmc + i.value;
								name.setText(clmc);
							}
						}

						// The shared dialog field is replaced on every click. Cancel only
						// dismisses it.
						download.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog = new DialogTip(mContext, "提示",
										"你确定要下载该文书吗?");
								dialog.setBtCancelConfig("取消",
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												dialog.dismiss();
											}
										});
								dialog.setBtOkConfig("确定",
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												// The url tag and the shown name are read at click
												// time, so each button uses the values set for its
												// own card.
												DownloadManager f = new DownloadManager(
														mContext,
														(String) download
																.getTag(), name
																.getText()
																.toString());
												f.showDownloadDialog();
											}
										});
								dialog.show();
							}
						});

						addLayout.addView(itemAddView);
						wsxxLayout.addView(addView1);
					}
				} else if (c.content.size() != 0) {
					for (final List<Category.Item> item : c.content) {
						View addView1 = inflater.inflate(
								R.layout.ajcx_detail_item_2, null);
						LinearLayout addLayout = (LinearLayout) addView1
								.findViewById(R.id.item_layout);
						for (Category.Item i : item) {
							View itemAddView = inflater.inflate(
									R.layout.anjian_detail_item, null);
							TextView name = (TextView) itemAddView
									.findViewById(R.id.name);
							name.setText(i.key + ":");
							TextView nr = (TextView) itemAddView
									.findViewById(R.id.nr);
							nr.setText(i.value);
							addLayout.addView(itemAddView);

						}
						if (c.title.equals("动态信息")) {
							dtxxLayout.addView(addView1);
						} else if (c.title.equals("当事人信息")) {
							dsrxxLayout.addView(addView1);
						} else if (c.title.equals("开庭信息")) {
							ktxxLayout.addView(addView1);
						} else if (c.title.equals("期限信息")) {
							qxxxLayout.addView(addView1);
						}
					}
				}

			}
			// Hidden once any category list is present, even if no card ended up attached.
			ts.setVisibility(View.GONE);
		} else {
			ts.setText("获取数据失败请稍后再试!");

		}

	}

	/**
	 * The map is stored as-is. It must be set before the view is created, because init renders it
	 * when there are no arguments.
	 */
	public void setData(@SuppressWarnings("rawtypes") HashMap data) {
		this.data = data;
	}

}
