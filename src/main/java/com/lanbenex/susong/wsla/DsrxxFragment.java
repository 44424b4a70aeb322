/*
 * Shows and edits the parties of a filing, split into a plaintiff side and a defendant side. Each
 * side is a Dsr list paired with a LinearLayout whose child at position i shows list entry i;
 * every add, edit and delete changes both together. onCreateView loads the party-type options and
 * opens the DBManager. onActivityCreated then finds the views, wires the listeners and fills both
 * sides from the database. save() checks that both sides are non-empty, numbers the parties and
 * rewrites them all to the database.
 */
package com.lanbenex.susong.wsla;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.Dsr;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.util.DialogListener;
import com.lanbenex.susong.util.LogcatUtil;
import com.lanbenex.susong.util.PropertiesUtil;
import com.lanbenex.susong.view.DialogTip;
import com.lanbenex.susong.view.DropDownWindow;
import com.lanbenex.susong.view.DsrxxFrDialog;
import com.lanbenex.susong.view.DsrxxZrrDialog;
import com.lanbenex.susong.view.DsrxxZrrNoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class DsrxxFragment extends Fragment {

	private Context mContext;// 上下文
	private SharedPreferences preferences;// 轻量级存储类
	private DBManager dbManager;// 数据库管理类

	private LinearLayout ygLayout;// 原告的LinearLayout
	private LinearLayout bgLayout;// 被告的LinearLayout
	private Button gyAdd;// 添加原告
	private Button byAdd;// 添加被告
	private TextView ygSsdw;// 原告的诉讼地位
	private TextView bgSsdw;// 被告的诉讼地位
	private EditText ygType;// 原告的当事人类型
	private EditText bgType;// 被告的当事人类型

	/**
	 * Replaced with a new window each time a type field is touched; the item listener dismisses
	 * whichever instance is current.
	 */
	private DropDownWindow dsrDropDownWindow;// 当事人类型下拉框
	private SimpleAdapter dsrAdapter;// 当事人类型适配器
	/**
	 * Reassigned on every delete request, so its button listeners always dismiss the most recently
	 * created dialog.
	 */
	private DialogTip myDialog;// 删除提示框
	/**
	 * Read from the "lasqtype" preference in createView and used only there, to choose the side
	 * labels.
	 */
	private String type;// 案件类型

	/**
	 * Maps read by key MC for the displayed name and CODE for the field tag; entry 0 is the
	 * default type for both sides.
	 */
	private ArrayList<HashMap<String, String>> dsrlxList;// 当事人类型表
	/**
	 * Kept from onCreateView so the add-row methods can inflate rows later, long after that
	 * callback returns.
	 */
	private LayoutInflater inflater;

	/**
	 * Emptied and replaced by the database query in initListView; save() and every dialog callback
	 * work on whatever list is current.
	 */
	private ArrayList<Dsr> yglistData = new ArrayList<Dsr>();// 原告的数据列表
	private ArrayList<Dsr> bglistData = new ArrayList<Dsr>();// 被告的数据列表

	PropertiesUtil pu = new PropertiesUtil();
	
	Map<String, String> dsrlxMap = new HashMap<String, String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mContext = getActivity();
		// The same preferences supply the case type and the user's name, sfzh and sjh values used
		// to seed the first plaintiff.
		preferences = mContext.getSharedPreferences("wangshanglian",
				Context.MODE_PRIVATE);
		// Opened here and closed in onDestroy, so it stays usable for save() while the fragment
		// exists.
		dbManager = new DBManager(mContext);
		this.inflater = inflater;
		
		// Must run before createView, which reads dsrlxList.get(0) for the default type text.
		getProperties();

		return inflater.inflate(R.layout.fragment_wsla_dsrxx, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		createView();// 创建页面的view
		setClick();// 为按钮设置监听事件
		// Runs once per created view, after createView, so the layouts it fills already exist.
		initListView();// 初始化列表值
	}

	@Override
	public void onStart() {
		super.onStart();
		System.out.println("进入start");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dbManager.closeDB();
	}

	// 获取当事人类型
	private void getProperties() {
		dsrlxList = pu.getProperties(mContext.getResources().openRawResource(
				R.raw.dsrlx), "ITEM", new String[] { "MC", "CODE" });
	}

	// 创建页面的view
	private void createView() {
		ygLayout = (LinearLayout) getView().findViewById(
				R.id.dsrxx_yglayout);
		bgLayout = (LinearLayout) getView().findViewById(
				R.id.dsrxx_bglayout);
		gyAdd = (Button) getView().findViewById(
				R.id.dsrxx_yg_zj);
		byAdd = (Button) getView().findViewById(
				R.id.dsrxx_bg_zj);
		ygType = (EditText) getView().findViewById(
				R.id.dsrxx_yg);
		// The click handlers compare this text with "自然人" to choose a dialog, so the default entry
		// decides which dialog the first tap opens.
		ygType.setText(dsrlxList.get(0).get("MC"));// 设置原告当事人类型默认值
		bgType = (EditText) getView().findViewById(
				R.id.dsrxx_bg);
		bgType.setText(dsrlxList.get(0).get("MC"));// 设置被告当事人类型默认值

		type = preferences.getString("lasqtype", null);
		ygSsdw = (TextView) getView().findViewById(
				R.id.dsrxx_ssdw_1);
		bgSsdw = (TextView) getView().findViewById(
				R.id.dsrxx_ssdw_2);
		// 根据案件类型设置原被告的名称
		if (type.equals("21")) {
			ygSsdw.setText("原告");
			bgSsdw.setText("被告");
		} else if (type.equals("51")) {
			ygSsdw.setText("申请人");
			bgSsdw.setText("被执行人");
		}
	}

	// 为按钮设置监听事件
	private void setClick() {
		// 添加原告按钮监听事件
		gyAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 根据当事人类型的不同，弹出不同的添加当事人的对话框
				if (ygType.getText().toString().equals("自然人")) {
					showDsrZrrDialog(yglistData, ygLayout, ygSsdw, ygType, "yg");
				} else {
					showDsrFrDialog(yglistData, ygLayout, ygSsdw, ygType);
				}

			}
		});
		// 添加被告按钮监听事件
		byAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 根据当事人类型的不同，弹出不同的添加当事人的对话框
				if (bgType.getText().toString().equals("自然人")) {
					showDsrZrrNoDialog(bglistData, bgLayout, bgSsdw, bgType, "bg");
				} else {
					showDsrFrDialog(bglistData, bgLayout, bgSsdw, bgType);
				}
			}
		});

		// 当事人类型的下拉框
		ygType.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Returning true consumes every touch, so the EditText never handles it itself;
				// the list opens only when the finger lifts.
				if (arg1.getAction() == MotionEvent.ACTION_UP) {
					showDsrlxPopWindow(ygType);
				}
				return true;
			}
		});

		bgType.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_UP) {
					showDsrlxPopWindow(bgType);
				}
				return true;
			}
		});

	}

	// 初始化列表值
	private void initListView() {
		// 获取原告数据库的当事人列表，如果为空则自动创建一个自然人的原告到列表中
		yglistData = dbManager.queryDsrYgAll();
		Log.d("yglistData size", yglistData.size() + "");
		// With no stored plaintiff, one natural person is built from the profile preferences.
		// Example: sfzh "110105850312123" gives the birth date "1985-03-12".
		if (yglistData.size() == 0) {
			Log.d("dsrxxfragment", "进入自动添加");
			Dsr dsr = new Dsr();
			String name = preferences.getString("name", "");
			dsr.setName(name);
			String sfzh = preferences.getString("sfzh", "");
			dsr.setSfzh(sfzh);
			String lxdh = preferences.getString("sjh", "");
			dsr.setLxdh(lxdh);
			dsr.setGj("中国（大陆）");
			dsr.setZzmm("群众");
			dsr.setSsdw("原告");
			dsr.setMz("汉族");
			String birth = getBirth(sfzh);
			dsr.setCsrq(birth);
			// The same object is added before setLx runs, so the list entry still ends up with
			// type "自然人".
			yglistData.add(dsr);
			dsr.setLx("自然人");
			addDsrZrrView(yglistData, ygLayout, dsr);
		} else {
			for (int i = 0; i < yglistData.size(); i++) {
				Dsr dsr = yglistData.get(i);
				// The stored type decides the row layout; any value other than "自然人" is shown as a
				// legal person.
				if (dsr.getLx().equals("自然人")) {// 判断当事人类型是否为自然人
					addDsrZrrView(yglistData, ygLayout, dsr);
				} else {
					addDsrFrView(yglistData, ygLayout, dsr);
				}
			}
		}
		// 初始化被告，并将获取到的数据放入列表中
		bglistData = dbManager.queryDsrBgAll();
		for (int i = 0; i < bglistData.size(); i++) {
			Dsr dsr = bglistData.get(i);
			if (dsr.getLx().equals("自然人")) {// 判断当事人类型是否为自然人，根据不同的类型创建不同样式的view
				addDsrZrrView(bglistData, bgLayout, dsr);
			} else {
				addDsrFrView(bglistData, bgLayout, dsr);
			}
		}
	}

	// 根据身份证号码获取年月日的组合
	private String getBirth(String sfzhm) {
		String birth = "";
		if (sfzhm != "") {
			// For 15 digits, chars 6-7 hold a two-digit year: below 10 it gets the prefix "20",
			// otherwise "19". "85" becomes "1985". A non-digit there makes parseInt throw
			// NumberFormatException.
			if (sfzhm.length() == 15) {
				sfzhm.substring(14);
				birth += sfzhm.charAt(6) + "" + sfzhm.charAt(7);
				if (Integer.parseInt(birth) < 10) {
					birth = "20" + birth;
				} else {
					birth = "19" + birth;
				}
				birth = birth + "-" + sfzhm.charAt(8) + "" + sfzhm.charAt(9)
						+ "-" + sfzhm.charAt(10) + "" + sfzhm.charAt(11);
			} else if (sfzhm.length() == 18) {
				Log.d("getBirth", "进入18位");
				sfzhm.substring(16, 17);
				birth = sfzhm.charAt(6) + "" + sfzhm.charAt(7) + sfzhm.charAt(8)
						+ "" + sfzhm.charAt(9) + "-" + sfzhm.charAt(10) + ""
						+ sfzhm.charAt(11) + "-" + sfzhm.charAt(12) + ""
						+ sfzhm.charAt(13);
			}
		}
		return birth;
	}

	// 存储方法
	public boolean save() {
		//判断是否填写被告和原告
		boolean boo = false;
		// Returns false with a toast built from the side's label, e.g. "原告不能为空，请添加原告"; the
		// defendant side is checked only when plaintiffs exist.
		if (yglistData.size() == 0) {
			Toast.makeText(mContext,
					ygSsdw.getText().toString()+"不能为空，请添加"+ygSsdw.getText().toString(),
					Toast.LENGTH_SHORT).show();
		}else{
			if (bglistData.size() == 0) {
				Toast.makeText(mContext,
						bgSsdw.getText().toString()+"不能为空，请添加"+bgSsdw.getText().toString(),
						Toast.LENGTH_SHORT).show();
			}else{
				// 删除数据库中所有当事人
				dbManager.deleteDsrAll();
				addXh();
				dbManager.addDsr(yglistData);
				dbManager.addDsr(bglistData);
				boo = true;
			}
		}
		return boo;
	}

	// 添加序号
	private void addXh() {
		// Numbering runs on across both lists: two plaintiffs and one defendant get "0", "1" and
		// "2", with plaintiffs first.
		int i = 0;
		for (Dsr dsr : yglistData) {
			dsr.setXh(Integer.toString(i++));
		}
		for (Dsr dsr : bglistData) {
			dsr.setXh(Integer.toString(i++));
		}
	}

	// 删除当事人的方法
	private void showDeleteDialog(final View view, final LinearLayout layout,
			final ArrayList<Dsr> listData) {
		System.out.println("进入弹出删除对话框");
		myDialog = new DialogTip(mContext, "提示", "确认要删除该当事人吗？");
		myDialog.setBtOkConfig("删除", new View.OnClickListener() {
			public void onClick(View v) {
				// The index must be read before removeView, because a removed child is no longer
				// found in the layout. Removing at that index keeps the list in step with the
				// rows.
				listData.remove(layout.indexOfChild(view));
				layout.removeView(view);
				myDialog.dismiss();
			}
		});
		myDialog.setBtCancelConfig("取消", new View.OnClickListener() {
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog.show();
	}

	// 弹出当事人自然人的对话框
	private void showDsrZrrDialog(final ArrayList<Dsr> listData,
			final LinearLayout layout, final TextView ssdw,
			final EditText type, final String dsrlx) {
		DsrxxZrrDialog dialog = new DsrxxZrrDialog(mContext,
				new DialogListener() {

					@Override
					public void refreshUI(Object dsr) {
						Dsr dsrtemp = (Dsr) dsr;
						// Appending to the list and then adding the row at the end keeps list and
						// layout indexes aligned.
						listData.add(dsrtemp);
						addDsrZrrView(listData, layout, dsrtemp);
					}
				}, ssdw.getText().toString(), type.getText().toString(), dsrlx);
		dialog.show();
	}

	// 弹出当事人自然人 被告的对话框
	private void showDsrZrrNoDialog(final ArrayList<Dsr> listData,
			final LinearLayout layout, final TextView ssdw,
			final EditText type, final String dsrlx) {
		DsrxxZrrNoDialog dialog = new DsrxxZrrNoDialog(mContext,
				new DialogListener() {

					@Override
					public void refreshUI(Object dsr) {
						Dsr dsrtemp = (Dsr) dsr;
						listData.add(dsrtemp);
						addDsrZrrView(listData, layout, dsrtemp);
					}
				}, ssdw.getText().toString(), type.getText().toString(), dsrlx);
		dialog.show();
	}

	// 弹出当事人法人的对话框
	private void showDsrFrDialog(final ArrayList<Dsr> listData,
			final LinearLayout layout, final TextView ssdw, final EditText type) {
		DsrxxFrDialog dialog = new DsrxxFrDialog(mContext, new DialogListener() {
			@Override
			public void refreshUI(Object dsr) {
				Dsr dsrtemp = (Dsr) dsr;
				listData.add(dsrtemp);
				addDsrFrView(listData, layout, dsrtemp);
			}
		}, ssdw.getText().toString(), type.getText().toString());
		dialog.show();
	}

	// 自动添加自然人当事人的view到布局中
	private void addDsrZrrView(final ArrayList<Dsr> listData,
			final LinearLayout layout, final Dsr dsrtemp) {
		final View view = inflater
				.inflate(R.layout.fragment_wsla_dsr_item, null);
		final TextView name = (TextView) view.findViewById(R.id.dsr_name);
		final TextView sfzh = (TextView) view.findViewById(R.id.dsr_sfzh);
		final TextView lxdh = (TextView) view.findViewById(R.id.dsr_lxdh);
		final TextView xb = (TextView) view.findViewById(R.id.dsr_xb);
		final TextView gj = (TextView) view.findViewById(R.id.dsr_gj);
		final TextView dz = (TextView) view.findViewById(R.id.dsr_dz);
		Button delete = (Button) view.findViewById(R.id.dsr_delete);
		Button update = (Button) view.findViewById(R.id.dsr_update);
		// The tag is set, but edits and deletes locate the row by indexOfChild rather than by this
		// tag.
		view.setTag(dsrtemp);
		String nameStr = dsrtemp.getName();
		String sfzhStr = dsrtemp.getSfzh();
		String lxdhStr = dsrtemp.getLxdh();
		String xbStr = dsrtemp.getXb();
		String gjStr = dsrtemp.getGj();
		String dzStr = dsrtemp.getDz();
		name.setText(nameStr);
		sfzh.setText(sfzhStr);
		lxdh.setText(lxdhStr);
		gj.setText(gjStr);
		dz.setText(dzStr);
		xb.setText(xbStr);

		// 删除按钮的监听事件
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDeleteDialog(view, layout, listData);
			}
		});
		// 修改按钮的监听事件
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				LogcatUtil.d("gzh", "dsrtemp.getDsrlx() = "+dsrtemp.getDsrlx());
				// 根据当事人的所属地位来显示不同的界面
				if(dsrtemp.getDsrlx()!=null &&"bg".equals(dsrtemp.getDsrlx())){
					DsrxxZrrNoDialog dsrxxDialog = new DsrxxZrrNoDialog(
							mContext, new DialogListener() {
								@Override
								public void refreshUI(Object obj) {
									// 刷新修改后的默认值
									Dsr dsrChange = (Dsr) obj;
									String nameStr = dsrChange.getName();
									String sfzhStr = dsrChange.getSfzh();
									String lxdhStr = dsrChange.getLxdh();
									String xbStr = dsrChange.getXb();
									String gjStr = dsrChange.getGj();
									String dzStr = dsrChange.getDz();
									name.setText(nameStr);
									sfzh.setText(sfzhStr);
									lxdh.setText(lxdhStr);
									gj.setText(gjStr);
									dz.setText(dzStr);
									xb.setText(xbStr);
									// The row's current position is used, not its position when it
									// was built, so earlier deletions above it don't misplace the
									// update.
									int num = layout.indexOfChild(view);
									listData.set(num, dsrChange);
								}
							}, dsrtemp);
					dsrxxDialog.show();
				}else{
					DsrxxZrrDialog dsrxxDialog = new DsrxxZrrDialog(
							mContext, new DialogListener() {
								@Override
								public void refreshUI(Object obj) {
									// 刷新修改后的默认值
									Dsr dsrChange = (Dsr) obj;
									String nameStr = dsrChange.getName();
									String sfzhStr = dsrChange.getSfzh();
									String lxdhStr = dsrChange.getLxdh();
									String xbStr = dsrChange.getXb();
									String gjStr = dsrChange.getGj();
									String dzStr = dsrChange.getDz();
									name.setText(nameStr);
									sfzh.setText(sfzhStr);
									lxdh.setText(lxdhStr);
									gj.setText(gjStr);
									dz.setText(dzStr);
									xb.setText(xbStr);
									int num = layout.indexOfChild(view);
									listData.set(num, dsrChange);
								}
							}, dsrtemp);
					dsrxxDialog.show();
				}

				
			}
		});
		
		Log.d("dsrxxfragment", "yg");
		
			// The row goes to the end of the layout, matching the caller's append to the list.
			layout.addView(view);
	}

	// 自动添加法人当事人的view到布局中
	private void addDsrFrView(final ArrayList<Dsr> listData,
			final LinearLayout layout, final Dsr dsrtemp) {
		final View view = inflater
				.inflate(R.layout.fragment_wsla_dsrfr_item, null);
		final TextView name = (TextView) view.findViewById(R.id.dsr_name);
		final TextView lxdh = (TextView) view.findViewById(R.id.dsr_lxdh);
		final TextView dz = (TextView) view.findViewById(R.id.dsr_dz);
		final TextView fddbr = (TextView) view.findViewById(R.id.dsr_fddbr);
		Button delete = (Button) view.findViewById(R.id.dsr_delete);
		Button update = (Button) view.findViewById(R.id.dsr_update);
		view.setTag(dsrtemp);
		String nameStr = dsrtemp.getName();
		String lxdhStr = dsrtemp.getLxdh();
		String dzStr = dsrtemp.getDz();
		String fddbrStr = dsrtemp.getFddbr();
		LogcatUtil.d("namestr", nameStr);
		LogcatUtil.d("lxdhStr", lxdhStr);
		LogcatUtil.d("dzStr", dzStr);
		LogcatUtil.d("fddbrStr", fddbrStr);
		name.setText(nameStr);
		lxdh.setText(lxdhStr);
		dz.setText(dzStr);
		fddbr.setText(fddbrStr);

		// 删除按钮的监听事件
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDeleteDialog(view, layout, listData);
			}
		});
		// 修改按钮的监听事件
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Legal persons have a single edit dialog regardless of side, and it is seeded
				// with the Dsr captured when the row was built.
				DsrxxFrDialog dsrxxDialog = new DsrxxFrDialog(mContext,
						new DialogListener() {
							@Override
							public void refreshUI(Object obj) {
								// 刷新修改后的数据
								Dsr dsrChange = (Dsr) obj;
								String nameStr = dsrChange.getName();
								String lxdhStr = dsrChange
										.getLxdh();
								String dzStr = dsrChange.getDz();
								String fddbrStr = dsrChange.getFddbr();
								name.setText(nameStr);
								lxdh.setText(lxdhStr);
								dz.setText(dzStr);
								fddbr.setText(fddbrStr);
								// Looked up at callback time, so the replaced entry matches the
								// row even after other rows were removed.
								int num = layout.indexOfChild(view);
								listData.set(num, dsrChange);
							}
						}, dsrtemp);
				dsrxxDialog.show();
			}
		});
		layout.addView(view);
	}

	// 弹出当事人类型的下拉列表
	private void showDsrlxPopWindow(final EditText text) {
		// The adapter is built once and shared by both type fields, since both show the same
		// dsrlxList.
		if (dsrAdapter == null) {
			dsrAdapter = new SimpleAdapter(mContext, dsrlxList,
					R.layout.dropdown_item, new String[] { "MC" },
					new int[] { R.id.itemName });
		}

		dsrDropDownWindow = new DropDownWindow(mContext, text);
		dsrDropDownWindow.setAdapter(dsrAdapter);

		dsrDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter was built from dsrlxList, so the clicked position indexes it
				// directly.
				Map<String, String> map = (Map<String, String>) dsrlxList
						.get(position);
				// The code is kept as the tag and the name as the text; the add buttons read only
				// the text.
				text.setTag(map.get("CODE"));
				text.setText(map.get("MC"));
				dsrDropDownWindow.dismiss();
			}
		});
		// 设置下拉框的显示位置
		dsrDropDownWindow.showAsDropDown(text);
	}
}
