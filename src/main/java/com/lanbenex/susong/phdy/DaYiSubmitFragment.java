/*
 * Form for filing a new record against one of the user's cases, with up to five uploaded
 * attachments. The case field opens a drop-down filled from the local database, and picking an
 * entry stores its list index as the field's tag, which submit later uses to look up lsh and
 * sqrxh. The add button launches FileSelectorActivity, and each returned path is uploaded on its
 * own thread. Each upload result comes back to the handler as message 1, which adds it to fujians
 * and to the attachment layout. Submit joins the attachments through getFj, calls
 * PhdyService.DaYiDj on a thread, and gets the reply back as message 3.
 */
package com.lanbenex.susong.phdy;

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
import com.lanbenex.susong.entity.UploadResult;
import com.lanbenex.susong.http.PhdyService;
import com.lanbenex.susong.http.VersionService;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.util.SharedPreferencesService;
import com.lanbenex.susong.view.DropDownWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DaYiSubmitFragment extends Fragment {
	private Context mContext;

	private EditText dqah;
	private EditText tjr;
	private EditText comment;

	private ImageView tianjia;

	private LinearLayout fujian_layout;// 附件

	private LinearLayout cancel;
	private LinearLayout submit;

	private LayoutInflater inflater;

	private PopupWindow popup;
	private View pop;

	private DBManager dbManager;

	/**
	 * Loaded on the first touch of the case field and kept afterwards. The field's tag is an index
	 * into this list, so the two must stay in step.
	 */
	private ArrayList<HashMap<String, String>> ahList = null;

	private SimpleAdapter ahAdapter;// 下拉列表的适配器
	private DropDownWindow ahDropDownWindow;// 下拉列表的popwindow(案号下拉列表)

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_phdy_submit, container,
				false);
		mContext = getActivity();

		this.inflater = inflater;
		// Wait popup 500 by 200 pixels; the handler dismisses it on message 2.
		pop = inflater.inflate(R.layout.wait, null);
		popup = new PopupWindow(pop, 500, 200);

		dbManager = new DBManager(mContext);
		spfs = new SharedPreferencesService(mContext);
		return view;
	}

	private SharedPreferencesService spfs;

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
	}

	public void showAhPopWindow() {
		// The adapter and the window are built once over the same ahList instance, and later
		// touches only show the window again.
		if (ahDropDownWindow == null) {
			ahAdapter = new SimpleAdapter(mContext, ahList,
					R.layout.dropdown_item, new String[] { "ajh" },
					new int[] { R.id.itemName });
			ahDropDownWindow = new DropDownWindow(mContext, dqah);
			ahDropDownWindow.setAdapter(ahAdapter);
			ahDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Map<String, String> map = ahList.get(position);
					// The tag records the row index rather than the text. Submit requires the tag,
					// so a case counts only when it is picked here.
					dqah.setTag(position);
					dqah.setText(map.get("ajh"));
					ahDropDownWindow.dismiss();
				}
			});
		}
		ahDropDownWindow.showAsDropDown(dqah);
	}

	public void setOnclick() {
		// 下拉按钮
		dqah.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// It acts only on finger-up and returns true for every event, so this listener
				// consumes the whole touch.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (ahList == null) {
						ahList = dbManager.queryYyajAll();
					}
					int size = ahList.size();
					if (size == 0) {
						Toast.makeText(mContext, "你当前没有案件！",
								Toast.LENGTH_SHORT).show();
					} else {
						showAhPopWindow();
					}
				}
				return true;
			}
		});

		tianjia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Counts the rows already shown, so the picker does not open when five are
				// present. Uploads still in flight are not counted, so the handler checks the
				// limit again.
				if (!(fujian_layout.getChildCount() < 5)) {
					Toast.makeText(mContext, "附件最多只能添加5个",
							Toast.LENGTH_SHORT).show();
				} else {// 选择附件
					Intent intent_fileimport = new Intent(mContext,
							FileSelectorActivity.class);// 从任意界面启动FileSelectorActivity
					FileConfig fileConfig = new FileConfig();// 初始化一个配置文件

					intent_fileimport.putExtra("fileConfig", fileConfig);// 将文件配置传进去
					startActivityForResult(intent_fileimport, 1);// 启动表示从系统选择文件
				}
			}
		});// 添加附件

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String ahStr = dqah.getText().toString();
				// All three checks are needed: the text, a tag set by a drop-down pick, and the
				// list that the tag indexes.
				if (!("".equals(ahStr)) && dqah.getTag() != null && ahList != null) {
					int position = (Integer) dqah.getTag();
					final String lsh = ahList.get(position).get("ajlsh");
					final String sqrxh = ahList.get(position).get("sqrxh");
					if (fujians.size() != 0) {
						final String beiz = comment.getText().toString();
						final HashMap<String, String> fjxx = getFj();
						// Submit stays disabled until message 3 re-enables it, so only one
						// registration runs at a time.
						submit.setEnabled(false);
						new Thread() {
							@Override
							public void run() {
								super.run();
								Message msg = new Message();
								msg.what = 3;
								// A null lsh from the database row is sent as an empty string,
								// while sqrxh is passed as it is.
								msg.obj = PhdyService.DaYiDj("320600", ahStr,
										lsh == null ? "" : lsh, spfs
												.getXyyhdm(), sqrxh, beiz,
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

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((PhdyActivity) mContext).changeToCailiaoListFragment();
			}
		});
	}

	/**
	 * Successful uploads in the order they arrived. getFj reads this list, and each row's delete
	 * button removes its own result object from it.
	 */
	private List<UploadResult> fujians = new ArrayList<UploadResult>(5);

	/**
	 * Joins the code, name and clgs of each attachment into three comma-separated strings in the
	 * same order, then drops the trailing comma. For example, two attachments with codes a and b
	 * give fjid "a,b". With no attachments all three strings are empty, but submit only calls this
	 * when fujians is non-empty.
	 */
	public HashMap<String, String> getFj() {
		HashMap<String, String> map = new HashMap<String, String>();
		StringBuilder fjmc = new StringBuilder();
		StringBuilder fjid = new StringBuilder();
		StringBuilder fjgs = new StringBuilder();

		for (int i = 0; i < fujians.size(); i++) {
			UploadResult result = fujians.get(i);
			fjid.append(result.code).append(",");
			fjmc.append(result.name).append(",");
			fjgs.append(result.clgs).append(",");
		}
		if (fjid.length() != 0)
			fjid.deleteCharAt(fjid.length() - 1);
		if (fjmc.length() != 0)
			fjmc.deleteCharAt(fjmc.length() - 1);
		if (fjgs.length() != 0)
			fjgs.deleteCharAt(fjgs.length() - 1);
		map.put("fjmc", fjmc.toString());
		map.put("fjgs", fjgs.toString());
		map.put("fjid", fjid.toString());
		return map;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 如果是获取附件所返回的结果
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// 得到返回的附件地址集合
			ArrayList<String> list = data.getStringArrayListExtra("result");
			// Each non-empty path starts its own upload thread, so results can arrive in any
			// order. Each result is checked against the five-item limit when it arrives.
			for (final String filePath : list) {
				if (filePath != null && !filePath.equals("")) {
					// 实现附件上传
					new Thread() {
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

			Toast.makeText(mContext, list.toString(), Toast.LENGTH_SHORT)
					.show();
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// result.code decides the outcome. Null means the upload failed, an empty string
				// means msg holds the server's text, and any other value is kept as an attachment.
				final UploadResult result = (UploadResult) msg.obj;
				if (result.code == null) {// 上传失败
					Toast.makeText(mContext, "上传失败！", Toast.LENGTH_LONG).show();
				} else if (result.code.length() == 0) {// 返回信息
					Toast.makeText(mContext, result.msg, Toast.LENGTH_LONG)
							.show();
				} else if (fujians.size() >= 5) {
					Toast.makeText(mContext, "附件最多只能添加5个",
							Toast.LENGTH_SHORT).show();
				} else {// 上传成功
					fujians.add(result);
					final View viewAdd = inflater.inflate(
							R.layout.fujiancailiao_item, null);
					fujian_layout.addView(viewAdd);
					TextView file = (TextView) viewAdd.findViewById(R.id.dizhi);
					file.setText(result.name);

					ImageView delete = (ImageView) viewAdd
							.findViewById(R.id.del);
					delete.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Removing both the view and the list entry keeps the layout's child
							// count, which the add button checks, equal to fujians.size().
							fujian_layout.removeView(viewAdd);
							fujians.remove(result);
						}
					});
				}
				break;
			// Re-enables submit before anything else. A code of "1" shows success; otherwise the
			// server's msg is shown, or a generic failure toast when msg is null.
			case 3:
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				submit.setEnabled(true);
				if (map != null) {
					String code = (String) map.get("code");
					if (code != null && code.equals("1")) {
						Toast.makeText(mContext, "登记成功", Toast.LENGTH_LONG)
								.show();
					} else {
						String msgs = (String) map.get("msg");
						if (msgs != null) {
							Toast.makeText(mContext, msgs, Toast.LENGTH_LONG)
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
			// Reads a reply map with code and msg and shows msg. When code is "1" it also queues
			// message 4 one second later.
			case 2:
				popup.dismiss();
				Map<String, String> mapss = (Map<String, String>) msg.obj;
				if (mapss != null) {
					String codes = mapss.get("code");
					if ("1".equals(codes)) {
						Toast.makeText(mContext, mapss.get("msg"),
								Toast.LENGTH_LONG).show();
						handler.sendEmptyMessageDelayed(4, 1000);
					} else {
						Toast.makeText(mContext, mapss.get("msg"),
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(mContext, "提交失败，请检查网络连接！",
							Toast.LENGTH_LONG).show();
				}
				break;
			}
		}

	};

}
