/*
 * Edits one Dlr record in a form dialog with eight text fields. Three of them (lx, dldsr, zjzl)
 * are filled only by picking from drop-down lists. onCreate first loads the list data: lx and zjzl
 * choices come from raw resources and dldsr choices from the database. It then binds the views,
 * pre-filling them from a given Dlr or setting zjzl to the first entry, and finally wires the
 * listeners. Save needs every field non-blank, then hands a new Dlr to the DialogListener and
 * closes the dialog.
 */
package com.lanbenex.susong.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.Dlr;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.util.DialogListener;
import com.lanbenex.susong.util.PropertiesUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DlrxxDialog extends Dialog {
	private Context mContext;
	private EditText lx;
	private EditText dldsr;
	private EditText ssdlrxm;
	private EditText dwmc;
	private EditText lxdh;
	private EditText zjzl;
	private EditText zjhm;
	private EditText dz;
	private Button save;

	/**
	 * Each row is a map with keys MC (shown name) and CODE, and a row's list index equals its
	 * position in the popup.
	 */
	private List<HashMap<String, String>> lxList;
	private List<HashMap<String, String>> dsrList;
	private List<HashMap<String, String>> zjzlList;

	private SimpleAdapter lxAdapter;
	private SimpleAdapter dsrAdapter;
	private SimpleAdapter zjzlAdapter;

	/**
	 * Each popup and its adapter is built on first use and reused afterwards.
	 */
	private DropDownWindow lxDropDownWindow;
	private DropDownWindow dsrDropDownWindow;
	private DropDownWindow zjzlDropDownWindow;
	
	private String ssdwStr = null;
	private DBManager dbManager;
	private Dlr dlr = null;
	PropertiesUtil pu = new PropertiesUtil();
	/**
	 * save() calls refreshUI on this listener, so a dialog that will be saved needs a constructor
	 * that takes a listener.
	 */
	private DialogListener listener;

	public DlrxxDialog(Context context) {
		super(context, R.style.MyDialog);
		this.mContext = context;

	}
	public DlrxxDialog(Context context,DialogListener listener) {
		super(context, R.style.MyDialog);
		this.mContext = context;
		this.listener = listener;

	}
	public DlrxxDialog(Context context,DialogListener listener,Dlr dlr) {
		super(context, R.style.MyDialog);
		this.mContext = context;
		this.listener = listener;
		this.dlr = dlr;

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_wsla_dlr_dialog);
		dbManager = new DBManager(mContext);
		// This must run before createView, which reads zjzlList when no Dlr was given.
		getProperties();
		createView();
		setClick();
		
	}

	private void createView() {
		lx = (EditText) findViewById(R.id.dlr_lx);
		dldsr = (EditText) findViewById(R.id.dlr_dldsr);
		ssdlrxm = (EditText) findViewById(R.id.dlr_ssdlrxm);
		dwmc = (EditText) findViewById(R.id.dlr_dwmc);
		lxdh = (EditText) findViewById(R.id.dlr_lxdh);
		zjzl = (EditText) findViewById(R.id.dlr_zjzl);
		zjhm = (EditText) findViewById(R.id.dlr_zjhm);
		dz = (EditText) findViewById(R.id.dlr_dz);
		save = (Button) findViewById(R.id.dlr_save);
		if(dlr != null){
			lx.setText(dlr.getLx());
			dldsr.setText(dlr.getDldsr());
			ssdlrxm.setText(dlr.getSsdlrxm());
			dwmc.setText(dlr.getDwmc());
			lxdh.setText(dlr.getLxdh());
			zjzl.setText(dlr.getZjzl());
			zjhm.setText(dlr.getZjhm());
			dz.setText(dlr.getDz());
		}else{
			// For a new record, zjzl defaults to the first identity entry with its CODE as the
			// tag. An empty identity list would throw here.
			zjzl.setText(zjzlList.get(0).get("MC"));
			zjzl.setTag(zjzlList.get(0).get("CODE"));
		}
	}

	private void setClick() {
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (save()) {
					dismiss();
				}
			}
		});
		
		// Returning true consumes every touch, so the EditText's own handling (cursor, keyboard)
		// never runs and the value can only come from the popup. The popup opens on finger
		// release.
		lx.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					showLxPopWindow();
				}
				return true;
			}
		});
		
		zjzl.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_UP) {
					showZjzlPopWindow();
				}
				
				return true;
			}
		});
		
		
		dldsr.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_UP) {
					showDsrPopWindow();
				}
				
				return true;
			}
		});

	}

	private void getProperties() {

		lxList = pu.getProperties(mContext.getResources().openRawResource(R.raw.bhlx),"ITEM", new String[]{"MC","CODE"});
		zjzlList = pu.getProperties(mContext.getResources().openRawResource(R.raw.identity),"ITEM", new String[]{"MC","CODE"});

		dsrList = dbManager.queryDsrNameAll();
		// The database is closed right after the one query, and the result list stays in memory
		// for the popup.
		dbManager.closeDB();

	}

	public boolean save() {
		// The || chain stops at the first empty field, so only that field's message shows and only
		// it gets focus. For example, if lx is filled but dldsr is blank, the dldsr message shows
		// and the last six checks are skipped.
		if (checkNull(lx, "类型不能为空！")
				|| checkNull(dldsr, "代理当事人不能为空！")
				|| checkNull(ssdlrxm, "诉讼代理人姓名不能为空！")
				|| checkNull(dwmc, "单位名称不能为空！")
				|| checkNull(lxdh, "联系电话不能为空！")
				|| checkNull(zjzl, "证件种类不能为空！")
				|| checkNull(zjhm, "证件号码不能为空！")
				|| checkNull(dz, "地址不能为空！")) {
			return false;
		}else{
			// Each field supplies its trimmed display text, so pick-list fields carry the MC name;
			// the CODE tags set by the popups are not read here.
			Dlr dlr = new Dlr(lx.getText().toString().trim(),
					dldsr.getText().toString().trim(),
					ssdlrxm.getText().toString().trim(),
					dwmc.getText().toString().trim(),
					lxdh.getText().toString().trim(),
					zjzl.getText().toString().trim(),
					zjhm.getText().toString().trim(),
					dz.getText().toString().trim());
			listener.refreshUI(dlr);
			return true;
		}
	}

	/**
	 * Returns true when the field lacks a value (null text or only whitespace), after showing the
	 * message and focusing the field; false means it is filled. For example, "  " trims to "" and
	 * returns true.
	 */
	private boolean checkNull(EditText textEdit, String message) {
		Editable editAble = textEdit.getText();
		if (editAble == null) {
			Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
			textEdit.requestFocus();
		} else if (editAble != null) {
			if (editAble.toString().trim().equals("")) {
				Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
				textEdit.requestFocus();
			} else {
				return false;
			}
		}
		return true;
	}

	public void showDsrPopWindow() {
		if (dsrAdapter == null) {
			dsrAdapter = new SimpleAdapter(mContext, dsrList,R.layout.dropdown_item, new String[] {"MC" },new int[] { R.id.itemName });
		}
		if (dsrDropDownWindow == null) {
			// The popup takes its width from dldsr at creation. This runs on a touch, so the field
			// is already laid out.
			dsrDropDownWindow = new DropDownWindow(mContext, dldsr);
			dsrDropDownWindow.setAdapter(dsrAdapter);
			dsrDropDownWindow
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The position indexes dsrList directly because the adapter was built
							// from this same list in the same order.
							Map<String, String> map = dsrList.get(position);
							dldsr.setTag(map.get("CODE"));
							dldsr.setText(map.get("MC"));
							dsrDropDownWindow.dismiss();
						}
					});
		}
		dsrDropDownWindow.showAsDropDown(dldsr);
	}

	public void showZjzlPopWindow() {
		if (zjzlAdapter == null) {
			zjzlAdapter = new SimpleAdapter(mContext, zjzlList,R.layout.dropdown_item, new String[] {"MC" },new int[] { R.id.itemName });
		}
		if (zjzlDropDownWindow == null) {
			zjzlDropDownWindow = new DropDownWindow(mContext, zjzl);
			zjzlDropDownWindow.setAdapter(zjzlAdapter);
			zjzlDropDownWindow
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Map<String, String> map = zjzlList.get(position);
							zjzl.setTag(map.get("CODE"));
							zjzl.setText(map.get("MC"));
							zjzlDropDownWindow.dismiss();
						}
					});
		}
		zjzlDropDownWindow.showAsDropDown(zjzl);
	}

	public void showLxPopWindow() {
		if (lxAdapter == null) {
			lxAdapter = new SimpleAdapter(mContext, lxList,
					R.layout.dropdown_item, new String[] { "MC" }, new int[] { R.id.itemName });
		}
		if (lxDropDownWindow == null) {
			lxDropDownWindow = new DropDownWindow(mContext, lx);
			lxDropDownWindow.setAdapter(lxAdapter);
			lxDropDownWindow
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Map<String, String> map = lxList.get(position);
							lx.setTag(map.get("CODE"));
							lx.setText(map.get("MC"));
							lxDropDownWindow.dismiss();
						}
					});
		}
		lxDropDownWindow.showAsDropDown(lx);
	}
}
