/*
 * Collects one Dsr record through a seven-field dialog. The Dsr's lx is not a field; it comes from
 * the constructor, either passed in or read from an existing Dsr. onCreate loads the identity list
 * from a raw resource, binds the views, pre-fills ssdw and then the given Dsr's values, and wires
 * the listeners. Only dbrzjzl is picked from a drop-down list. Save needs every field non-blank,
 * then hands a new Dsr to the DialogListener and closes the dialog.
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
import com.lanbenex.susong.entity.Dsr;
import com.lanbenex.susong.util.DialogListener;
import com.lanbenex.susong.util.PropertiesUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DsrxxFrDialog extends Dialog {
	private Context mContext;
	private EditText name;
	private EditText ssdw;
	private EditText lxdh;
	private EditText dz;
	private EditText fddbr;
	private EditText dbrzjzl;
	private EditText dbrzjhm;
	private Button save;
	

	private List<HashMap<String, String>> lxList;

	private SimpleAdapter lxAdapter;

	private DropDownWindow lxDropDownWindow;
	
	private String ssdwStr = null;
	private Dsr dsr = null;
	PropertiesUtil pu = new PropertiesUtil();
	private DialogListener listener;
	/**
	 * Copied into every saved Dsr; it stays null when the one-argument constructor is used.
	 */
	private String lx;
	

	public DsrxxFrDialog(Context context) {
		super(context, R.style.MyDialog);
		this.mContext = context;

	}
	public DsrxxFrDialog(Context context,DialogListener listener,String ssdw,String lx) {
		super(context, R.style.MyDialog);
		this.lx = lx;
		this.mContext = context;
		this.listener = listener;
		this.ssdwStr = ssdw;

	}
	public DsrxxFrDialog(Context context,DialogListener listener,Dsr dsr) {
		super(context, R.style.MyDialog);
		this.mContext = context;
		this.listener = listener;
		this.dsr = dsr;
		// dsr must be non-null here, since its lx is read at once.
		this.lx = dsr.getLx();

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_dsrxx_fr);
		getProperties();
		createView();
		setClick();
		
	}

	private void createView() {
		name = (EditText) findViewById(R.id.dialog_dsrxx_name);
		lxdh = (EditText) findViewById(R.id.dialog_dsrxx_lxdh);
		ssdw = (EditText) findViewById(R.id.dialog_dsrxx_ssdw);
		dz = (EditText) findViewById(R.id.dialog_dsrxx_dz);
		fddbr = (EditText) findViewById(R.id.dialog_dsrxx_fddbr);
		dbrzjzl = (EditText) findViewById(R.id.dialog_dsrxx_dbrzjzl);
		dbrzjhm = (EditText) findViewById(R.id.dialog_dsrxx_dbrzjhm);
		save = (Button) findViewById(R.id.dialog_dsrxx_save);
		if(ssdwStr != null){
			ssdw.setText(ssdwStr);
		}
		// When both a ssdw string and a Dsr are given, the Dsr's ssdw wins because it is set
		// second.
		if(dsr != null){
			name.setText(dsr.getName());
			fddbr.setText(dsr.getFddbr());
			dbrzjzl.setText(dsr.getDbrzjzl());
			lxdh.setText(dsr.getLxdh());
			dbrzjhm.setText(dsr.getDbrzjhm());
			ssdw.setText(dsr.getSsdw());
			dz.setText(dsr.getDz());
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
		// Consuming the touch keeps the field from taking typed input, and the list opens when the
		// finger lifts.
		dbrzjzl.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					showLxPopWindow();
				}
				return true;
			}
		});
		
	}

	private void getProperties() {

		lxList = pu.getProperties(mContext.getResources().openRawResource(R.raw.identity),"ITEM", new String[]{"MC","CODE"});
	}

	public boolean save() {
		// Checks run in this order and stop at the first blank field. That field's message is
		// shown, and the later fields are not checked.
		if (checkNull(name, "单位名称不能为空！")
				|| checkNull(dz, "单位地址不能为空！")
				|| checkNull(lxdh, "联系地址不能为空！")
				|| checkNull(ssdw, "诉讼地位不能为空！")
				|| checkNull(fddbr, "法定代表人不能为空！")
				|| checkNull(dbrzjzl, "代表人证件种类不能为空！")
				|| checkNull(dbrzjhm, "代表人证件号码不能为空！")) {
			return false;
		}else{
			// Arguments are passed as lx, name, lxdh, ssdw, dz, fddbr, dbrzjzl, dbrzjhm. This
			// differs from the validation order above, so keep it matched to Dsr's constructor
			// when editing.
			Dsr dsr = new Dsr(lx,
					name.getText().toString().trim(),
					lxdh.getText().toString().trim(),
					ssdw.getText().toString().trim(),
					dz.getText().toString().trim(),
					fddbr.getText().toString().trim(),
					dbrzjzl.getText().toString().trim(),
					dbrzjhm.getText().toString().trim());
			listener.refreshUI(dsr);
			return true;
		}
	}

	/**
	 * Returns true for a null or whitespace-only field, after a toast and a focus request, and
	 * false once the field has text.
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

	public void showLxPopWindow() {
		if (lxAdapter == null) {
			lxAdapter = new SimpleAdapter(mContext, lxList,
					R.layout.dropdown_item, new String[] { "MC" }, new int[] { R.id.itemName });
		}
		if (lxDropDownWindow == null) {
			// The popup is built on the first tap and reused, with its width taken from dbrzjzl at
			// that moment.
			lxDropDownWindow = new DropDownWindow(mContext, dbrzjzl);
			lxDropDownWindow.setAdapter(lxAdapter);
			lxDropDownWindow
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The same lxList feeds the adapter, so the clicked position selects
							// the matching MC/CODE row.
							Map<String, String> map = lxList.get(position);
							dbrzjzl.setTag(map.get("CODE"));
							dbrzjzl.setText(map.get("MC"));
							lxDropDownWindow.dismiss();
						}
					});
		}
		lxDropDownWindow.showAsDropDown(dbrzjzl);
	}
}
