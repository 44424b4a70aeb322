/*
 * Lets the user pick a case from a dropdown, attach up to five uploaded files and submit a message
 * registration for that case. Each file chosen in the file selector is uploaded on its own worker
 * thread, and the result comes back to the main-thread handler as message 1, which adds it to
 * fujians and adds a matching row to fujian_layout. Submit reads the chosen case's index from
 * dqah's tag, joins the attachment fields with getFj, and runs the registration call on a worker
 * thread that answers with message 3. Cancel asks a PhdyActivity or LyfgActivitiy host to show its
 * list.
 */
package com.lanbenex.susong.lyfg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.fileselector.FileSelectorActivity;
import com.lanbenex.fileselector.config.FileConfig;
import com.lanbenex.susong.R;
import com.lanbenex.susong.data.AjConfig;
import com.lanbenex.susong.entity.UploadResult;
import com.lanbenex.susong.http.LyfgService;
import com.lanbenex.susong.http.VersionService;
import com.lanbenex.susong.phdy.PhdyActivity;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.util.SharedPreferencesService;
import com.lanbenex.susong.view.DropDownWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiuYanSubmitFragment extends Fragment {

	private DBManager dbManager;
	private SharedPreferencesService spfs;
	private LayoutInflater inflater;

	// 案件选择
	private EditText dqah;// 当前案号
	private DropDownWindow ahDropDownWindow;
	private SimpleAdapter ahAdapter;
	/**
	 * Stays null until the first tap on the case field, then refers to AjConfig.dataList itself;
	 * submit refuses to run while it is null.
	 */
	private ArrayList<HashMap<String, String>> ahList = null;// 当前案件集合

	// 经办人
	private EditText tjr;// 经办人
	private SimpleDateFormat sdf; // 时间格式

	private ImageView tianjia;// 添加附件按钮

	private LinearLayout fujian_layout;// 附件父容器
	// 附件集合
	private List<UploadResult> fujians = new ArrayList<UploadResult>(5);

	private EditText comment;// 备注信息

	private LinearLayout submit;// 提交
	private LinearLayout cancel;// 取消

	private PopupWindow popup;
	private View pop;

	private Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		this.inflater = inflater;
		pop = inflater.inflate(R.layout.wait, null);
		// Waiting popup built from the wait layout at 500 by 200 pixels; only message 2 dismisses
		// it.
		popup = new PopupWindow(pop, 500, 200);
		dbManager = new DBManager(mContext);
		spfs = new SharedPreferencesService(mContext);
		// View lookups wait for onActivityCreated, because getView() returns this inflated layout
		// only after this method has returned.
		return inflater.inflate(R.layout.fragment_lyfg_submit, container, false);
	}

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
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		setOnclick();
	}

	// 设置各种交互内容
	public void setOnclick() {
		// Acts only on ACTION_UP, and returning true consumes every touch, so the default EditText
		// handling of focus and cursor never runs from a touch.
		dqah.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// The adapter is built once, over the same list object that the dropdown's
					// click positions index into.
					if (ahList == null) {
						ahList = AjConfig.dataList;
						ahAdapter = new SimpleAdapter(mContext, ahList,
								R.layout.dropdown_item,
								new String[] { "ajh" },
								new int[] { R.id.itemName });
					}
					int size = ahList.size();
					if (size == 0) {
						Toast.makeText(mContext, "你当前没有案件！", Toast.LENGTH_SHORT)
								.show();
					} else {
						showAhPopWindow();
					}
					break;
				}
				return true;
			}
		});

		// 添加附件
		tianjia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The row count mirrors fujians, so this stops the picker opening at five; one
				// multi-select can still return more, which the handler rejects one by one.
				if (fujian_layout.getChildCount() < 5) {
					Intent intent_fileimport = new Intent(mContext,
							FileSelectorActivity.class);
					intent_fileimport.putExtra("fileConfig", new FileConfig());
					// Request code 1 is the only code that onActivityResult handles.
					startActivityForResult(intent_fileimport, 1);
				} else {
					Toast.makeText(mContext, "附件最多只能添加5个", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		// 提交留言登记
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final String ahStr = dqah.getText().toString();
				// The tag is set only by picking from the dropdown, so typed text with no pick is
				// rejected; the tag is the row index in ahList.
				if (!"".equals(ahStr) && dqah.getTag() != null && ahList != null) {
					int position=(Integer)dqah.getTag();
					final String lsh = ahList.get(position).get("ajlsh");
					final String sqrxh = ahList.get(position).get("sqrxh");
					if (fujians.size() != 0) {
						final String beiz = comment.getText().toString();
						final String date = sdf.format(new Date());
						final HashMap<String, String> fjxx = getFj();
						// Disabled so repeated taps cannot start duplicate submissions; message 3
						// enables it again.
						submit.setEnabled(false);
						new Thread() {
							@Override
							public void run() {
								super.run();
								Message msg = new Message();
								msg.what = 3;
								// Runs on the worker thread, and the result goes through handler
								// because only the main thread may touch the views.
								msg.obj = LyfgService.LiuYanDj("320600", ahStr,
										lsh == null ? "" : lsh,
										spfs.getXyyhdm(), sqrxh, beiz, date,
										fjxx.get("fjid"), fjxx.get("fjmc"),
										fjxx.get("fjgs"));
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

		// 取消按钮
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mContext instanceof PhdyActivity) {
					((PhdyActivity) mContext).changeToCailiaoListFragment();
				} else if (mContext instanceof LyfgActivitiy) {
					((LyfgActivitiy) mContext).changeToCailiaoListFragment();
				}
			}
		});

	}

	// 处理附件上传和登记提交的结果
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A null code means the upload failed with no message; an empty code means the
			// server's msg is shown; any other code is accepted if a slot is free.
			case 1:final UploadResult result = (UploadResult) msg.obj;
				   if (result.code == null) {
					// 上传失败
						Toast.makeText(mContext, "上传失败！", Toast.LENGTH_LONG)
								.show();
					} else {
						if (result.code.length() == 0) {
							// 上传失败
							Toast.makeText(mContext, result.msg,
									Toast.LENGTH_LONG).show();
						} else if (fujians.size() >= 5) {
							Toast.makeText(mContext, "附件最多只能添加5个",
									Toast.LENGTH_SHORT).show();
						} else {
						fujians.add(result);// 添加到集合中
						// Each row's delete listener captures its own view and result, so deleting
						// removes exactly that row and its entry.
						final View viewAdd = inflater.inflate(R.layout.fujiancailiao_item, null);
						fujian_layout.addView(viewAdd);
						TextView file = (TextView) viewAdd
								.findViewById(R.id.dizhi);
						file.setText(result.name);
						ImageView delete = (ImageView) viewAdd
								.findViewById(R.id.del);
						delete.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								fujian_layout.removeView(viewAdd);
								fujians.remove(result);
							}
						});
					}
				}
				break;
			case 2:
				// On code "1" it shows the msg text and posts message 4 one second later; any
				// other code shows only the msg text.
				popup.dismiss();
				Map<String, String> map = (Map) msg.obj;
				if (map == null) {
					Toast.makeText(mContext, "提交失败，请检查网络连接！",
							Toast.LENGTH_LONG).show();
				} else {
					String code = map.get("code");
					if ("1".equals(code)) {
						Toast.makeText(mContext, map.get("msg"),
								Toast.LENGTH_LONG).show();
						handler.sendEmptyMessageDelayed(4, 1000);
					} else {
						Toast.makeText(mContext, map.get("msg"),
								Toast.LENGTH_LONG).show();
					}
				}
				break;
			case 3:
				HashMap<String, Object> temp = (HashMap<String, Object>) msg.obj;
				// Enabled again before the outcome is checked, so a failed registration can be
				// retried.
				submit.setEnabled(true);
				if (temp != null) {
					String code = (String) temp.get("code");
					// Success requires code to be exactly "1"; otherwise the server's msg is
					// shown, or a generic failure text if msg is missing.
					if (code != null && code.equals("1")) {
						Toast.makeText(mContext, "登记成功",
								Toast.LENGTH_LONG).show();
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
				} else {
					Toast.makeText(mContext, "登记失败请稍后重试",
							Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};

	// 显示案号下拉列表
	public void showAhPopWindow() {
		// The dropdown is built once. Picking a row stores its index in the field's tag and shows
		// that row's ajh.
		if (ahDropDownWindow == null) {
			ahDropDownWindow = new DropDownWindow(mContext, dqah);
			ahDropDownWindow.setAdapter(ahAdapter);
			ahDropDownWindow
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The position indexes ahList directly, because the adapter was built
							// over that same list.
							Map<String, String> map = ahList.get(position);
							//把当前所选的案号在list中的下标保存
							dqah.setTag(position);
							dqah.setText(map.get("ajh"));
							ahDropDownWindow.dismiss();
						}
					});
		}
		ahDropDownWindow.showAsDropDown(dqah);
	}

	// 拼接附件编号、名称和格式
	public HashMap<String, String> getFj() {
		// Joins each UploadResult's code, name and clgs into three comma-separated strings in
		// fujians order and strips the trailing comma; codes A and B give fjid "A,B". An empty
		// list yields three empty strings, though submit calls this only when fujians is
		// non-empty.
		HashMap<String, String> map = new HashMap<String, String>();
		StringBuilder fjmc = new StringBuilder();
		StringBuilder fjid = new StringBuilder();
		StringBuilder fjgs = new StringBuilder();
		for (int i = 0; i < fujians.size(); i++) {
			UploadResult result = fujians.get(i);
			fjid.append(result.code + ",");
			fjmc.append(result.name + ",");
			fjgs.append(result.clgs + ",");
		}
		if (fjid.length() != 0) {
			fjid.deleteCharAt(fjid.length() - 1);
		}
		if (fjmc.length() != 0) {
			fjmc.deleteCharAt(fjmc.length() - 1);
		}
		if (fjgs.length() != 0) {
			fjgs.deleteCharAt(fjgs.length() - 1);
		}
		map.put("fjmc", fjmc.toString());
		map.put("fjgs", fjgs.toString());
		map.put("fjid", fjid.toString());
		return map;
	}

	// 获得调用文件管理器返回的文件地址
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				//可以多选文件
				final ArrayList<String> list = data.getStringArrayListExtra("result");
				// Each non-empty path starts its own upload thread, so results can reach the
				// handler in any order.
				for (final String filePath : list) {
					if (filePath != null && !filePath.equals("")) {
						new Thread() {
							@Override
							public void run() {
								super.run();
								Message msg = new Message();
								msg.what = 1;
								msg.obj = VersionService.upload(filePath);
								handler.sendMessage(msg);
							}
						}.start();
					}
				}
				// Shows the list of chosen paths as soon as the uploads are started, before any
				// result comes back.
				Toast.makeText(mContext, list.toString()	,Toast.LENGTH_SHORT).show();
			}
		}
	}

}
