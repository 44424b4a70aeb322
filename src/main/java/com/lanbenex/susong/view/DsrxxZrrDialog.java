/*
 * Shows a form dialog whose fields are filled either from an existing Dsr or with defaults, and
 * lets the user pick four of them from drop-down lists read from raw resources. On save it builds
 * a new Dsr and passes it to the DialogListener. onCreate fixes the order of setup: the lists are
 * loaded first because createView reads their first entries as defaults, then the views are bound,
 * then listeners that use those views are attached. Leaving sfzh fills csrq from its characters
 * through getBirth, and the save button closes the dialog only when every check in save passes.
 */
package com.lanbenex.susong.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.Dsr;
import com.lanbenex.susong.util.DialogListener;
import com.lanbenex.susong.util.PropertiesUtil;
import com.lanbenex.susong.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 当事人信息对话框
 */
public class DsrxxZrrDialog extends Dialog {

	private Context mContext;
	private DialogListener listener;
	/**
	 * Copied unchanged into each Dsr built by save; the Dsr constructor takes it from dsr.getLx(),
	 * the others take it as a parameter.
	 */
	private String lx;

	private EditText name, sfzh, csrq, lxdh, gj, zzmm, ssdw, mz, yzbm, whcd, dz;
	private RadioGroup xb;
	private Button save;
	private TextView title_name, title_sfzh, title_csrq, title_xb, title_mz, title_lxdh, title_gj, title_dz;

	private String dsrlx = "";
//	当事人代表的诉讼地位
	private String ssdwStr = null;

	/**
	 * Non-null only through the edit constructor, and then createView pre-fills every field from
	 * it instead of using list defaults.
	 */
	private Dsr dsr = null;

	//国籍下拉框
	private DropDownWindow gjDropDownWindow;
	private SimpleAdapter gjAdapter;
	//政治面貌下拉框
	private DropDownWindow zzmmDropDownWindow;
	private SimpleAdapter zzmmAdapter;
	//民族下拉框
	private DropDownWindow mzDropDownWindow;
	private SimpleAdapter mzAdapter;
	//文化程度下拉框
	private DropDownWindow whcdDropDownWindow;
	private SimpleAdapter whcdAdapter;

	PropertiesUtil pu = new PropertiesUtil();
	/**
	 * Each entry is one ITEM from a raw resource, with keys MC (the text shown and written into
	 * the field) and CODE (stored as the field's tag on selection).
	 */
	private List<HashMap<String, String>> gjList, zzmmList, mzList, whcdList;
	Map<String, String> gjMap = new HashMap<String, String>();

	public DsrxxZrrDialog(Context context) {
		super(context, R.style.MyDialog);
		mContext = context;
	}

	public DsrxxZrrDialog(Context context, DialogListener listener, Dsr dsr) {
		super(context, R.style.MyDialog);
		mContext = context;
		this.listener = listener;
		this.dsr = dsr;
		this.lx = dsr.getLx();
	}

	public DsrxxZrrDialog(Context context, DialogListener listener, String ssdw, String lx) {
		super(context, R.style.MyDialog);
		mContext = context;
		this.listener = listener;
		this.ssdwStr = ssdw;
		this.lx = lx;
	}

	public DsrxxZrrDialog(Context context, DialogListener listener, String ssdw, String lx, String dsrlx) {
		super(context, R.style.MyDialog);
		mContext = context;
		this.listener = listener;
		this.ssdwStr = ssdw;
		this.lx = lx;
		this.dsrlx = dsrlx;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getProperties must run before createView, because the else branch of createView calls
		// get(0) on three of the lists; an empty resource list would throw there.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_dsrxx);

		getProperties();
		createView();

		setClick();
	}

	private void createView() {
		name = (EditText) findViewById(R.id.dialog_dsrxx_name);
		sfzh = (EditText) findViewById(R.id.dialog_dsrxx_sfzh);
		csrq = (EditText) findViewById(R.id.dialog_dsrxx_csrq);
		lxdh = (EditText) findViewById(R.id.dialog_dsrxx_lxdh);
		xb = (RadioGroup) findViewById(R.id.dialog_dsrxx_xb);
		gj = (EditText) findViewById(R.id.dialog_dsrxx_gj);
		zzmm = (EditText) findViewById(R.id.dialog_dsrxx_zzmm);
		ssdw = (EditText) findViewById(R.id.dialog_dsrxx_ssdw);
		mz = (EditText) findViewById(R.id.dialog_dsrxx_mz);
		yzbm = (EditText) findViewById(R.id.dialog_dsrxx_yzbm);
		whcd = (EditText) findViewById(R.id.dialog_dsrxx_whcd);
		dz = (EditText) findViewById(R.id.dialog_dsrxx_dz);

		save = (Button) findViewById(R.id.dialog_dsrxx_save);

		title_name = (TextView) findViewById(R.id.title_name);
		title_sfzh = (TextView) findViewById(R.id.title_sfzh);
		title_mz = (TextView) findViewById(R.id.title_mz);
		title_xb = (TextView) findViewById(R.id.title_xb);
		title_lxdh = (TextView) findViewById(R.id.title_lxdh);
		title_gj = (TextView) findViewById(R.id.title_gj);
		title_dz = (TextView) findViewById(R.id.title_dz);
		title_csrq = (TextView) findViewById(R.id.title_csrq);

		// When a Dsr is also given, its ssdw value overwrites this text a few steps later.
		if (ssdwStr != null) {
			ssdw.setText(ssdwStr);
		}
		if (dsr != null) {
			name.setText(dsr.getName());
			sfzh.setText(dsr.getSfzh());
			csrq.setText(dsr.getCsrq());
			lxdh.setText(dsr.getLxdh());

			// Only the two exact strings select a radio button; any other value leaves the group
			// as the layout defines it.
			if (dsr.getXb() != null) {
				if (dsr.getXb().equals("男性")) {
					xb.check(R.id.dialog_dsrxx_xb_nan);
				} else if (dsr.getXb().equals("女性")) {
					xb.check(R.id.dialog_dsrxx_xb_nv);
				}
			}

			gj.setText(dsr.getGj());
			zzmm.setText(dsr.getZzmm());
			ssdw.setText(dsr.getSsdw());
			mz.setText(dsr.getMz());
			yzbm.setText(dsr.getYzbm());
			whcd.setText(dsr.getWhcd());
			dz.setText(dsr.getDz());
		} else {
			// New entries default to the first item of each list; whcd gets no default and stays
			// empty until picked.
			gj.setText(gjList.get(0).get("MC"));
			zzmm.setText(zzmmList.get(0).get("MC"));
			mz.setText(mzList.get(0).get("MC"));
		}
	}

	private void setClick() {
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// save shows its own message on failure, so the dialog stays open and keeps what
				// the user typed.
				if (save()) {
					dismiss();
				}
			}
		});
		gj.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					showGjPopWindow();
				}
				// Returning true consumes every touch, so the EditText's own touch handling does
				// not run and the value can only change through the drop-down list.
				return true;
			}
		});

		zzmm.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					showZzmmPopWindow();
				}
				return true;
			}
		});

		mz.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					showMzPopWindow();
				}
				return true;
			}
		});

		whcd.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					showWhcdPopWindow();
				}
				return true;
			}
		});

		sfzh.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs only when focus leaves sfzh, and it overwrites csrq every time, with an
				// empty string when getBirth cannot read a date.
				if (!hasFocus) {
					String sfzhm = sfzh.getText().toString();
					String birth = getBirth(sfzhm);
					csrq.setText(birth);
				}
			}
		});
	}

	/**
	 * Returns "yyyy-MM-dd" built from the ID number digits, or "" when the length is neither 15
	 * nor 18, or when the year characters of a 15-digit number are not numeric.
	 */
	private String getBirth(String sfzhm) {
		String t, year, month, day, me = "", birth = "";
		if(sfzhm != ""){
			// For 15 characters the year has two digits: "85" at positions 6 and 7 is 85, not
			// below 10, so "1985"; "05" becomes "2005". Month and day follow at positions 8–9 and
			// 10–11, so "85" "03" "14" gives "1985-03-14".
			if (sfzhm.length() == 15) {
//		出生年月日[6]
//		出生年份[6][7]
//		月份[8][9]
//		日日[10][11]
				t = sfzhm.substring(14);
				me = sfzhm.charAt(6) + "" + sfzhm.charAt(7);
				try {
					year = (Integer.parseInt(me) < 10) ? ("20" + me) : ("19" + me);
				} catch (NumberFormatException e) {
					return "";
				}
				month = sfzhm.charAt(8) + "" + sfzhm.charAt(9);
				day = sfzhm.charAt(10) + "" + sfzhm.charAt(11);
				birth = year + "-" + month + "-" + day;
			} else if (sfzhm.length() == 18) {
				Log.d("getBirth", "进入18位");
				t = sfzhm.substring(16, 17);
				year = sfzhm.charAt(6) + "" + sfzhm.charAt(7) + sfzhm.charAt(8) + sfzhm.charAt(9);
				month = sfzhm.charAt(10) + "" + sfzhm.charAt(11);
				day = sfzhm.charAt(12) + "" + sfzhm.charAt(13);
				birth = year + "-" + month + "-" + day;
			}
		}
		return birth;
	}

	private void getProperties() {
		// Each call reads one raw resource and keeps the MC and CODE values of every ITEM element.
		gjList = pu.getProperties(mContext.getResources().openRawResource(R.raw.country), "ITEM",
				new String[] { "MC", "CODE" });
		zzmmList = pu.getProperties(mContext.getResources().openRawResource(R.raw.politics), "ITEM",
				new String[] { "MC", "CODE" });
		mzList = pu.getProperties(mContext.getResources().openRawResource(R.raw.nation), "ITEM",
				new String[] { "MC", "CODE" });
		whcdList = pu.getProperties(mContext.getResources().openRawResource(R.raw.culture), "ITEM",
				new String[] { "MC", "CODE" });
	}

	public boolean save() {
		boolean flag = false;
		// The checks run in this order and stop at the first failure, so only one message is shown
		// per tap; the sfzh check sits before csrq, so an sfzh error is reported before an empty
		// date.
		if (checkNull(name, "姓名不能为空！")) {
			flag = false;
		} else if (!Util.isChinaIDCard(sfzh.getText().toString()).equals("")) {
			Toast.makeText(mContext, "身份证格式错误！", Toast.LENGTH_LONG).show();
			flag = false;
		} else if (checkNull(csrq, "出生日期不能为空！")) {
			flag = false;
		} else if (checkNull(lxdh, "联系电话不能为空！")) {
			flag = false;
		} else if (checkNull(gj, "国籍不能为空！")) {
			flag = false;
		} else if (checkNull(zzmm, "政治面貌不能为空！")) {
			flag = false;
		} else if (checkNull(ssdw, "诉讼地位不能为空！")) {
			flag = false;
		} else if (checkNull(mz, "民族不能为空！")) {
			flag = false;
		} else if (checkNull(yzbm, "邮政编码不能为空！")) {
			flag = false;
		} else if (checkNull(whcd, "文化程度不能为空！")) {
			flag = false;
		} else if (checkNull(dz, "地址不能为空！")) {
			flag = false;
		} else {
			flag = true;
			// The Dsr takes the text of the checked radio button, not its id, so the sex value
			// stored is the button's label.
			RadioButton xbcheck = (RadioButton) findViewById(xb.getCheckedRadioButtonId());
			// Every value is trimmed, and the tags set by the drop-down lists are not read, so
			// only the displayed names are saved.
			Dsr dsr = new Dsr(lx, name.getText().toString().trim(), sfzh.getText().toString().trim(), csrq.getText()
					.toString().trim(), lxdh.getText().toString().trim(), xbcheck.getText().toString().trim(), gj
					.getText().toString().trim(), zzmm.getText().toString().trim(), ssdw.getText().toString().trim(),
					mz.getText().toString().trim(), yzbm.getText().toString().trim(), whcd.getText().toString().trim(),
					dz.getText().toString().trim());
			// The listener receives a new object; an edited Dsr passed to the constructor is not
			// modified.
			listener.refreshUI(dsr);
		}
		return flag;
	}

	/**
	 * Returns true when the field is empty, the opposite of a usual validity test, after showing
	 * hit as a toast and moving focus to the field; text of only spaces counts as empty.
	 */
	private boolean checkNull(EditText et, String hit) {
		boolean flag = true;
		Editable name = et.getText();
		if (name == null) {
			Toast.makeText(mContext, hit, Toast.LENGTH_LONG).show();
			et.requestFocus();
		} else if (name != null) {
			if (name.toString().trim().equals("")) {
				Toast.makeText(mContext, hit, Toast.LENGTH_LONG).show();
				et.requestFocus();
			} else {
				flag = false;
			}
		}
		return flag;
	}

	private void showGjPopWindow() {
		// The adapter and the window are each built once, on the first tap, and reused for every
		// later tap on this field.
		if (gjAdapter == null) {
			gjAdapter = new SimpleAdapter(mContext, gjList, R.layout.dropdown_item, new String[] { "MC" },
					new int[] { R.id.itemName });
		}

		if (gjDropDownWindow == null) {
			gjDropDownWindow = new DropDownWindow(mContext, gj);
			gjDropDownWindow.setAdapter(gjAdapter);
			gjDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position indexes gjList directly, which holds because the adapter was built
					// from that same list.
					Map<String, String> map = gjList.get(position);
					// The CODE is stored as the view's tag and the MC as its text, so the two stay
					// paired for the last selection.
					gj.setTag(map.get("CODE"));
					gj.setText(map.get("MC"));
					gjDropDownWindow.dismiss();
				}
			});
		}
		// Called on each tap after ACTION_UP, including the first one that built the window.
		gjDropDownWindow.showAsDropDown(gj);
	}

	private void showZzmmPopWindow() {
		if (zzmmAdapter == null) {
			zzmmAdapter = new SimpleAdapter(mContext, zzmmList, R.layout.dropdown_item, new String[] { "MC" },
					new int[] { R.id.itemName });
		}

		if (zzmmDropDownWindow == null) {
			zzmmDropDownWindow = new DropDownWindow(mContext, zzmm);
			zzmmDropDownWindow.setAdapter(zzmmAdapter);
			zzmmDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Same pattern as the gj list: the adapter's rows map one to one onto
					// zzmmList.
					Map<String, String> map = zzmmList.get(position);
					zzmm.setTag(map.get("CODE"));
					zzmm.setText(map.get("MC"));
					zzmmDropDownWindow.dismiss();
				}
			});
		}
		zzmmDropDownWindow.showAsDropDown(zzmm);
	}

	private void showMzPopWindow() {
		if (mzAdapter == null) {
			mzAdapter = new SimpleAdapter(mContext, mzList, R.layout.dropdown_item, new String[] { "MC" }, new int[] { R.id.itemName });
		}
		if (mzDropDownWindow == null) {
			mzDropDownWindow = new DropDownWindow(mContext, mz);
			mzDropDownWindow.setAdapter(mzAdapter);
			mzDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Same pattern: the position indexes mzList, which backs mzAdapter.
					Map<String, String> map = mzList.get(position);
					mz.setTag(map.get("CODE"));
					mz.setText(map.get("MC"));
					mzDropDownWindow.dismiss();
				}
			});
		}
		mzDropDownWindow.showAsDropDown(mz);
	}

	private void showWhcdPopWindow() {
		if (whcdAdapter == null) {
			whcdAdapter = new SimpleAdapter(mContext, whcdList, R.layout.dropdown_item, new String[] { "MC" },
					new int[] { R.id.itemName });
		}

		if (whcdDropDownWindow == null) {
			whcdDropDownWindow = new DropDownWindow(mContext, whcd);
			whcdDropDownWindow.setAdapter(whcdAdapter);
			whcdDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Same pattern: the position indexes whcdList, which backs whcdAdapter.
					Map<String, String> map = whcdList.get(position);
					whcd.setTag(map.get("CODE"));
					whcd.setText(map.get("MC"));
					whcdDropDownWindow.dismiss();
				}
			});
		}
		whcdDropDownWindow.showAsDropDown(whcd);

		TextView gjxx = new TextView(mContext);
	}

	@Override
	public void show() {
		super.show();
	}
}
