/*
 * Fragment for registering case materials: the user picks a case number from a dropdown, attaches
 * one or more uploaded files and submits them with a remark. Uploads and the submission each run
 * on a new worker thread, and their results come back to the main thread through handler. An
 * upload result (what 1) is added to fujians and shown as a removable row. The submit result (what
 * 3) either reports an error or switches the hosting DjclActivitiy back to its list fragment.
 * Views are found only in onActivityCreated, after onCreateView has created the popup, database
 * manager and preferences helpers.
 */
package com.lanbenex.susong.djcl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.data.AjConfig;
import com.lanbenex.susong.entity.UploadResult;
import com.lanbenex.susong.http.DjclService;
import com.lanbenex.susong.http.VersionService;
import com.lanbenex.susong.sccl.UploadMode;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.util.SharedPreferencesService;
import com.lanbenex.susong.view.CustomProgressDialog;
import com.lanbenex.susong.view.DropDownWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class CailiaoSubmitFragment extends Fragment {
	// Supplies the user code and user name that are sent with each submission.
	private SharedPreferencesService spfs;
	// Shown during a submission. While it is showing, further submit taps return early, and each
	// result case in handler dismisses it.
	private CustomProgressDialog dialog;
	/**
	 * 当前案件案号
	 */
	private EditText dqah;
	/**
	 * 提交人
	 */
	private EditText tjr;
	/**
	 * 备注
	 */
	private EditText comment;
	/**
	 * 添加
	 */
	private ImageView tianjia;
	/**
	 * 添加附件时显示的上传方式选择
	 */
	private UploadMode uploadmode;
	/**
	 * 展示附件列表
	 */
	private LinearLayout fujian_layout;
	/**
	 * 提交按钮
	 */
	private LinearLayout submit;
	/** 取消 */
	private LinearLayout cancel;
	/** 等待进度pop */
	private View pop;
	// Wraps the wait layout at a fixed 500x200 size; it is dismissed in handler case 2.
	private PopupWindow popup;
	// Kept from onCreateView so that showSCFJ can inflate attachment rows later.
	private LayoutInflater inflater;
	/**
	 * 本地数据库管理类
	 */
	private DBManager dbManager;
	/**
	 * 上下文变量
	 */
	private Context mContext;
	/**
	 * 案件号列表
	 */
	private ArrayList<HashMap<String, String>> ahList = null;
	/**
	 * 案件号下拉
	 */
	private DropDownWindow ahDropDownWindow;

	// Built once along with the dropdown and binds the "ajh" value of each ahList entry to the
	// item text.
	private SimpleAdapter ahAdapter;

	// Holds the uploads that succeeded and have not been deleted, in the same order as the rows in
	// fujian_layout. If it is empty, submission is refused. The capacity of 5 is only an initial
	// size, not a limit.
	private List<UploadResult> fujians = new ArrayList<UploadResult>(5);

	// Only creates helpers here and returns the inflated layout; mContext is the hosting activity.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		this.inflater = inflater;
		// 初始化popup
		pop = inflater.inflate(R.layout.wait, null);
		popup = new PopupWindow(pop, 500, 200);
		dbManager = new DBManager(mContext);
		spfs = new SharedPreferencesService(mContext);
		return inflater.inflate(R.layout.fragment_djcl_submit, container, false);
	}

	// Views are looked up here because getView() returns the layout only after onCreateView has
	// returned. setOnclick needs those fields to be set first.
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dqah = (EditText) getView().findViewById(R.id.ah);
		tjr = (EditText) getView().findViewById(R.id.tjr);
		comment = (EditText) getView().findViewById(R.id.beiz);
		tianjia = (ImageView) getView().findViewById(R.id.tianjia);
		fujian_layout = (LinearLayout) getView().findViewById(
				R.id.fujian_layout);
		submit = (LinearLayout) getView().findViewById(R.id.submit);
		cancel = (LinearLayout) getView().findViewById(R.id.cancel);
		setOnclick();
		dialog = new CustomProgressDialog(mContext, "正在上传，请稍后...");
	}

	// Creates the dropdown and its adapter on the first call and reuses them afterwards. The
	// caller has already ensured that ahList is non-null and not empty.
	public void showAhPopWindow() {
		if (ahDropDownWindow == null) {
			ahAdapter = new SimpleAdapter(mContext, ahList,
					R.layout.dropdown_item, new String[] { "ajh" },
					new int[] { R.id.itemName });
			ahDropDownWindow = new DropDownWindow(mContext, dqah);
			ahDropDownWindow.setAdapter(ahAdapter);
			ahDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Picking a row stores its "ajlsh" as the field's tag and its "ajh" as the
					// field's text; the submit handler reads both.
					Map<String, String> map = ahList.get(position);
					dqah.setTag(map.get("ajlsh"));
					dqah.setText(map.get("ajh"));
					ahDropDownWindow.dismiss();
				}
			});
		}
		ahDropDownWindow.showAsDropDown(dqah);
	}

	public void setOnclick() {
		/** 点击选择案号 */
		dqah.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acts only on finger release. Returning true for every event consumes the touch,
				// so the EditText does not process it itself.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The case list is taken from AjConfig.dataList on the first tap and the same
					// reference is kept afterwards.
					if (ahList == null) {
						ahList = AjConfig.dataList;
					}
					int size = ahList.size();
					if (size == 0) {
						Toast.makeText(mContext, "你当前没有案件！", Toast.LENGTH_SHORT)
								.show();
					} else {
						showAhPopWindow();
					}
				}
				return true;
			}
		});
		/** 添加附件 */
		tianjia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The upload-mode window is created once and then shown centred over the
				// activity's fragment container. The chosen file comes back through the activity's
				// onActivityResult, which calls uploadFj.
				if (uploadmode == null) {
					uploadmode = new UploadMode(mContext);
				}
				uploadmode.showAtLocation((View) getActivity().findViewById(
						R.id.myframe), Gravity.CENTER, 0, 0);

			}
		});

		/** 提交申请 */
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in this order: the case number must be non-empty, then at least
				// one attachment must exist, then no submission may already be in progress.
				final String ahStr = dqah.getText().toString();
				if (!"".equals(ahStr)) {
					// The tag is null when no dropdown row has been picked; an empty string is
					// sent in that case.
					final String lsh = (String) dqah.getTag();
					// 调用提交接口
					if (fujians.size() != 0) {
						if (dialog.isShowing()) {
							return;
						}
						dialog.show();
						// The remark is read on the main thread before the worker starts.
						final String beiz = comment.getText().toString();
						new Thread() {
							@Override
							public void run() {
								super.run();
								// The worker builds the attachment XML from fujians and calls the
								// service. It posts the result as what 3, which case 3 expects to
								// be a HashMap with "code" and "msg", or null.
								Message msg = new Message();
								msg.what = 3;
								msg.obj = DjclService.CailiaoDj("320600", ahStr,
										lsh == null ? "": lsh, spfs.getXyyhdm(),
										spfs.getYhxm(), beiz, fujianXml());
								handler.sendMessage(msg);
							}
						}.start();
					} else {
						Toast.makeText(mContext, "提交的材料不能为空,请添加附件",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "案号不能为空,请选择案件",
							Toast.LENGTH_SHORT).show();
				}
			}

		});

		// Returns to the list without submitting. The cast requires the host to be a
		// DjclActivitiy.
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((DjclActivitiy) mContext).changeToCailiaoListFragment();
			}
		});
	}

	// Builds the attachment list sent with the submission. One attachment with code "a1", name
	// "x&y.jpg" and clgs "1" gives <fjcl><cl id="a1" text="x&amp;y.jpg" clgs="1" /></fjcl> after
	// the declaration.
	public String fujianXml() {
		// Each attachment contributes one self-closing element, with its three fields escaped.
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sb.append("<fjcl>");
		for (int i = 0; i < fujians.size(); i++) {
			UploadResult result = fujians.get(i);
			sb.append("<cl id=\"");
			sb.append(escapeXml(result.code));
			sb.append("\" text=\"");
			sb.append(escapeXml(result.name));
			sb.append("\" clgs=\"");
			sb.append(escapeXml(result.clgs));
			sb.append("\" />");
		}

		sb.append("</fjcl>");
		Log.d("提交数据", sb.toString());
		return sb.toString();
	}

	/** 转义XML属性值中的特殊字符 */
	private static String escapeXml(Object value) {
		// String.valueOf turns a null field into the text "null". The ampersand is replaced first
		// so that entities produced by the later replacements are not escaped again: a"b becomes
		// a&quot;b, not a&amp;quot;b.
		String s = String.valueOf(value);
		return s.replace("&", "&amp;").replace("\"", "&quot;")
				.replace("<", "&lt;").replace(">", "&gt;");
	}

	// Called from handler case 1 on the main thread, so the list entry and its row are added
	// together. The delete icon removes both, so later submissions exclude that file.
	private void showSCFJ(final UploadResult result) {
		// 组装界面
		fujians.add(result);
		final View viewAdd = inflater.inflate(R.layout.fujiancailiao_item, null);
		fujian_layout.addView(viewAdd);
		TextView file = (TextView) viewAdd.findViewById(R.id.dizhi);
		file.setText(result.name);
		ImageView delete = (ImageView) viewAdd.findViewById(R.id.del);
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fujian_layout.removeView(viewAdd);
				fujians.remove(result);
			}
		});
	}

	// Dispatches worker results on the main thread: 1 is an upload result, 2 and 3 are submission
	// results, and 111 only shows the progress dialog.
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				UploadResult result = (UploadResult) msg.obj;
				// A null code means the upload failed outright. An empty code means the server
				// returned a message to show. Any other code means the attachment was accepted.
				if (result.code == null) {
					Toast.makeText(mContext, "上传失败！", Toast.LENGTH_LONG).show();
				} else if (result.code.length() == 0) {
					Toast.makeText(mContext, result.msg, Toast.LENGTH_LONG)
							.show();
				} else {
					showSCFJ(result);
				}
				break;

			// 提交结果
			case 2:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				popup.dismiss();
				@SuppressWarnings("unchecked")
				Map<String, String> map = (Map<String, String>) msg.obj;
				if (map == null) {
					Toast.makeText(mContext, "提交失败，请检查网络连接！", Toast.LENGTH_LONG)
							.show();
				} else {
					String code = map.get("code");
					// 提交成功
					if ("1".equals(code)) {
						Toast.makeText(mContext, map.get("msg"),
								Toast.LENGTH_LONG).show();
						// Posts message 4 one second later; this switch routes it to default.
						handler.sendEmptyMessageDelayed(4, 1000);
					} else {
						Toast.makeText(mContext, map.get("msg"),
								Toast.LENGTH_LONG).show();
					}
				}
				break;
			case 3:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				HashMap<String, Object> temp = (HashMap<String, Object>) msg.obj;
				if (temp == null) {
					Toast.makeText(mContext, "登记失败请稍后重试", Toast.LENGTH_LONG)
							.show();
				} else {
					String code = (String) temp.get("code");
					if (code != null && code.equals("1")) {
						Toast.makeText(mContext, "登记成功", Toast.LENGTH_LONG)
								.show();
						// The fragment may already be detached when the worker's result arrives,
						// so the switch only happens while an activity is attached.
						if (getActivity() != null) {
							((DjclActivitiy) getActivity())
									.changeToCailiaoListFragment();
						}
					} else {
						String error = (String) temp.get("msg");
						if (error != null) {
							Toast.makeText(mContext, error, Toast.LENGTH_LONG)
									.show();
						} else {
							Toast.makeText(mContext, "登记失败请稍后重试",
									Toast.LENGTH_LONG).show();
						}
					}
				}
				break;
			case 111:
				dialog.show();
				break;
			default:
				break;
			}
		}
	};

	/** 上传附件 */
	protected void uploadFj(final String filepath) {
		// No dialog is shown for an upload; the result is posted as what 1 whether or not it
		// succeeded.
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				msg.what = 1;
				msg.obj = VersionService.upload(filepath);
				handler.sendMessage(msg);
			}
		}.start();
	}
}
