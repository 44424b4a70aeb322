/*
 * Shows a form dialog that collects a person's details and hands them back as a Dsr through
 * DialogListener.refreshUI. onCreate first loads four code lists from raw resources. It then binds
 * the views and fills them either from a passed Dsr or from a preset ssdw value plus the first gj,
 * zzmm and mz list entries, and finally wires the listeners. The gj, zzmm, mz and whcd fields open
 * lazily built drop-down lists. Leaving the sfzh field derives csrq from it, and the save button
 * closes the dialog only after save() succeeds.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DsrxxZrrNoDialog extends Dialog {

    private Context mContext;

    private DialogListener listener;

    private EditText gj,zzmm,name,csrq,lxdh,ssdw,sfzh,yzbm,mz,dz, whcd;
    private Button save;
    private RadioGroup xb;

    /**
     * lx is passed unchanged as the first Dsr constructor argument. dsrlx defaults to "" and is
     * set on every saved Dsr, so only the five-argument constructor gives it another value.
     */
    private String lx;
    private String dsrlx="";

    /**
     * Each adapter and drop-down window starts null, is built on the first touch of its field and
     * is reused for every later opening.
     */
    private SimpleAdapter gjAdapter, zzmmAdapter, mzAdapter, whcdAdapter;
    private List<HashMap<String, String>> gjList, zzmmList, mzList, whcdList;
    private DropDownWindow gjDropDownWindow,zzmmDropDownWindow,mzDropDownWindow, whcdDropDownWindow;

    private TextView title_name, title_sfzh, title_csrq, title_lxdh, title_xb, title_gj,
    				title_dz, title_mz;
    /**
     * These two fields decide how the form starts. A non-null dsr fills every field, and its ssdw
     * is written after ssdwStr, so it wins. With no dsr, the form uses defaults instead.
     */
    private String ssdwStr = null;
    private Dsr dsr = null;

    PropertiesUtil pu = new PropertiesUtil();
    Map<String, String> gjMap = new HashMap<String, String>();

    public DsrxxZrrNoDialog(Context context) {
        super(context, R.style.MyDialog);
        this.mContext = context;
    }

    /**
     * Edit mode: lx is read from the given Dsr, so dsr must not be null here.
     */
    public DsrxxZrrNoDialog(Context context, DialogListener listener, Dsr dsr) {
        super(context, R.style.MyDialog);
        this.mContext = context;
        this.listener = listener;
        this.dsr = dsr;
        this.lx = dsr.getLx();
    }

    /**
     * New-entry mode: the ssdw field is prefilled with ssdw when it is not null, and dsrlx stays
     * "".
     */
    public DsrxxZrrNoDialog(Context context, DialogListener listener, String ssdw, String lx) {
        super(context, R.style.MyDialog);
        this.mContext = context;
        this.listener = listener;
        this.ssdwStr = ssdw;
        this.lx = lx;
    }

    public DsrxxZrrNoDialog(Context context, DialogListener listener, String ssdw, String lx, String dsrlx) {
        super(context, R.style.MyDialog);
        this.mContext = context;
        this.listener = listener;
        this.ssdwStr = ssdw;
        this.lx = lx;
        this.dsrlx=dsrlx;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dsrxx_no);
        // getProperties must run before createView, because the new-entry branch reads the first
        // item of gjList, zzmmList and mzList.
        getProperties();
        createView();
        setClick();
    }

    private void createView() {
        name = (EditText)findViewById(R.id.dialog_dsrxx_name);
        sfzh = (EditText)findViewById(R.id.dialog_dsrxx_sfzh);
        csrq = (EditText)findViewById(R.id.dialog_dsrxx_csrq);
        lxdh = (EditText)findViewById(R.id.dialog_dsrxx_lxdh);
        xb = (RadioGroup)findViewById(R.id.dialog_dsrxx_xb);
        gj = (EditText)findViewById(R.id.dialog_dsrxx_gj);
        zzmm = (EditText)findViewById(R.id.dialog_dsrxx_zzmm);
        ssdw = (EditText)findViewById(R.id.dialog_dsrxx_ssdw);
        mz = (EditText)findViewById(R.id.dialog_dsrxx_mz);
        yzbm = (EditText)findViewById(R.id.dialog_dsrxx_yzbm);
        whcd = (EditText)findViewById(R.id.dialog_dsrxx_whcd);
        dz = (EditText)findViewById(R.id.dialog_dsrxx_dz);

        save = (Button)findViewById(R.id.dialog_dsrxx_save);

        //title
        title_name = (TextView)findViewById(R.id.title_name);
        title_sfzh = (TextView)findViewById(R.id.title_sfzh);
        title_mz = (TextView)findViewById(R.id.title_mz);
        title_xb = (TextView)findViewById(R.id.title_xb);
        title_lxdh = (TextView)findViewById(R.id.title_lxdh);
        title_gj = (TextView)findViewById(R.id.title_gj);
        title_dz = (TextView)findViewById(R.id.title_dz);
        title_csrq = (TextView) findViewById(R.id.title_csrq);

        if(ssdwStr != null)
        {
        	ssdw.setText(ssdwStr);
        }
        

        // In the else branch each of gjList, zzmmList and mzList must hold at least one item, or
        // get(0) throws IndexOutOfBoundsException. Those defaults set only the text, not the CODE
        // tag that the drop-down lists store.
        if(dsr != null) {
            name.setText(dsr.getName());
            sfzh.setText(dsr.getSfzh());
            csrq.setText(dsr.getCsrq());
            lxdh.setText(dsr.getLxdh());
            // A radio is checked only on an exact string match. Any other value, or null, leaves
            // the group as the layout defines it.
            if(dsr.getXb()!=null)
            {
                if(dsr.getXb().equals("男性"))
                {
                    xb.check(R.id.dialog_dsrxx_xb_nan);
                }else if(dsr.getXb().equals("女性")){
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
            //默认国籍显示列表第一项
            gj.setText(gjList.get(0).get("MC"));
            //默认政治面貌显示列表第一项
            zzmm.setText(zzmmList.get(0).get("MC"));
            //默认民族显示列表第一项
            mz.setText(mzList.get(0).get("MC"));
        }
    }

    private void setClick() {
        // When save() returns false, the dialog stays open so the user can fill in the empty name.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	if(save())
            	{
            		dismiss();
            	}
            }
        });
        // Each of the four list fields returns true for every touch event, so touching it never
        // reaches the EditText's own touch handling. Only ACTION_UP opens the list, so one press
        // opens it once rather than on each DOWN and MOVE event.
        gj.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showGjPopWindow();
                }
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
        sfzh.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// On losing focus, csrq is always overwritten with getBirth's result. A length
				// other than 15 or 18 gives "", which clears any date typed by hand.
				if(!hasFocus)
				{
					//身份证更改焦点了，自动将身份证出生日期写入出生日期
					String sfzhm = sfzh.getText().toString();
					String birth = getBirth(sfzhm);
					csrq.setText(birth);
				}
			}
		});
    }
    
    /**
     * Builds a "yyyy-mm-dd" string from fixed character positions of a 15- or 18-character value
     * and returns "" for any other length.
     */
    private String getBirth(String sfzhm)
    {
    	String birth = "";
		if(sfzhm != "")
		{
			if(sfzhm.length() == 15)
			{
				sfzhm.substring(14);
				char a = sfzhm.charAt(6);
				char b = sfzhm.charAt(7);
				birth = String.valueOf(a) + String.valueOf(b);
				// For 15 characters, the two-digit year below 10 becomes 20xx, otherwise 19xx. For
				// example, chars 6-11 "850312" give "1985-03-12" and "050312" give "2005-03-12".
				// A year that does not parse gives "".
				int year;
				try {
					year = Integer.parseInt(birth);
				} catch (NumberFormatException e) {
					return "";
				}
				if(year < 10) {
					birth = "20" + birth;
				} else {
					birth = "19" + birth;
				}
				birth +=  "-";
				a = sfzhm.charAt(8);
				b = sfzhm.charAt(9);
				birth += String.valueOf(a) + String.valueOf(b) + "-";
				a = sfzhm.charAt(10);
				b = sfzhm.charAt(11);
				birth += String.valueOf(a) + String.valueOf(b);
			}
			else if(sfzhm.length() == 18)
			{
				// The 18-character path copies characters 6-13 as year, month and day without
				// checking that they are digits. For example, characters 6-13 "19850312" give
				// "1985-03-12".
				Log.d("getBirth", "进入18位");
				sfzhm.substring(16,17);
				char a = sfzhm.charAt(6);
				char b = sfzhm.charAt(7);
				birth = String.valueOf(a) + String.valueOf(b);
				a = sfzhm.charAt(8);
				b = sfzhm.charAt(9);
				birth += String.valueOf(a) + String.valueOf(b) + "-";
				a = sfzhm.charAt(10);
				b = sfzhm.charAt(11);
				birth += String.valueOf(a) + String.valueOf(b) + "-";
				a = sfzhm.charAt(12);
				b = sfzhm.charAt(13);
				birth += String.valueOf(a) + String.valueOf(b);
			}
		}
		return birth;
    }

    private void getProperties() {
    	// Each list is requested with the element name "ITEM" and the keys "MC" and "CODE". The
    	// rest of the dialog shows "MC" as text and keeps "CODE" as the field's tag.
    	gjList = pu.getProperties(mContext.getResources().openRawResource(R.raw.country),"ITEM", new String[] { "MC", "CODE" });
    	zzmmList = pu.getProperties(mContext.getResources().openRawResource(R.raw.politics),"ITEM", new String[] { "MC", "CODE" });
        mzList = pu.getProperties(mContext.getResources().openRawResource(R.raw.nation),"ITEM", new String[] { "MC", "CODE" });
        whcdList = pu.getProperties(mContext.getResources().openRawResource(R.raw.culture),"ITEM", new String[] { "MC", "CODE" });
    }

    /**
     * Returns true only when the name is non-blank. The Dsr is built from trimmed field texts in
     * constructor order: lx, name, sfzh, csrq, lxdh, the checked radio's label, gj, zzmm, ssdw,
     * mz, yzbm, whcd, dz. The gender value is the text of the RadioButton whose id
     * getCheckedRadioButtonId returns.
     */
    public boolean save() {
    	boolean b = false;
        if(checkNull(name,"姓名不能为空！")) {

        } else {
        			RadioButton xbcheck=(RadioButton)findViewById(xb.getCheckedRadioButtonId());
                	Dsr dsr = new Dsr(lx, 
                			name.getText().toString().trim(),
                			sfzh.getText().toString().trim(),
                            csrq.getText().toString().trim(),
                    		lxdh.getText().toString().trim(),
                    		xbcheck.getText().toString().trim(),
                    		gj.getText().toString().trim(), 
                    		zzmm.getText().toString().trim(), 
                    		ssdw.getText().toString().trim(
                    				),
                    		mz.getText().toString().trim(),
                    		yzbm.getText().toString().trim(),
                            whcd.getText().toString().trim(),
                    		dz.getText().toString().trim()
                    		);
                	// dsrlx is not a constructor argument, so it is set afterwards, before the
                	// listener receives the object.
                	dsr.setDsrlx(dsrlx);
                	// 将当事人信息回传给监听者
                	listener.refreshUI(dsr);
                	b = true;
        }
        return b;
    }

    /**
     * Returns true when the field is null or blank after trimming; for example, "  " trims to ""
     * and counts as empty. In that case it shows msg as a long toast and moves focus to the field.
     */
    private boolean checkNull(EditText editText, String msg) {
        boolean b = false;
        Editable editAble = editText.getText();
        if (editAble == null) {
        	b = true;
            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            editText.requestFocus();
        } else if (editAble != null) {
            if (editAble.toString().trim().equals("")) {
            	b = true;
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                editText.requestFocus();
            }
        }
        return b;
    }

    /**
     * The first call builds the adapter, which shows only "MC", and a window anchored to gj. Every
     * call then shows the window below gj.
     */
    private void showGjPopWindow() {
    	if (gjAdapter == null) {
        	gjAdapter = new SimpleAdapter(mContext,
        			gjList,
        			R.layout.dropdown_item,
        			new String[] { "MC" },
        			new int[] { R.id.itemName });
        }

        if (gjDropDownWindow == null) {
        	gjDropDownWindow = new DropDownWindow(mContext, gj);
			gjDropDownWindow.setAdapter(gjAdapter);
			gjDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
			        // position indexes gjList directly, which lines up because the adapter was
			        // built over the same list.
			        Map<String, String> map = gjList.get(position);
			        gj.setTag(map.get("CODE"));
			        gj.setText(map.get("MC"));
			        gjDropDownWindow.dismiss();
				}
			});
        }
        gjDropDownWindow.showAsDropDown(gj);
    }
    
    /**
     * Same lazy build-and-show steps as showGjPopWindow, over zzmmList and the zzmm field.
     */
    private void showZzmmPopWindow() {
    	if (zzmmAdapter == null) {
    		zzmmAdapter = new SimpleAdapter(mContext,
    				zzmmList,
    				R.layout.dropdown_item,
    				new String[] { "MC" },
    				new int[] { R.id.itemName });
    	}

    	if (zzmmDropDownWindow == null) {
    		zzmmDropDownWindow = new DropDownWindow(mContext,zzmm);
    		zzmmDropDownWindow.setAdapter(zzmmAdapter);
    		zzmmDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			@Override
    			public void onItemClick(AdapterView<?> parent, View view,
    					int position, long id) {
    				Map<String, String> map = zzmmList.get(position);
    				zzmm.setTag(map.get("CODE"));
    				zzmm.setText(map.get("MC"));
    				zzmmDropDownWindow.dismiss();
    			}
    		});
    	}
    	zzmmDropDownWindow.showAsDropDown(zzmm);
    }

    /**
     * Same lazy build-and-show steps as showGjPopWindow, over mzList and the mz field.
     */
    private void showMzPopWindow() {
    	if (mzAdapter == null) {
    		mzAdapter = new SimpleAdapter(mContext,
    				mzList,
    				R.layout.dropdown_item,
    				new String[] { "MC" },
    				new int[] { R.id.itemName });
    	}

    	if (mzDropDownWindow == null) {
    		mzDropDownWindow = new DropDownWindow(mContext, mz);
    		mzDropDownWindow.setAdapter(mzAdapter);
    		mzDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			@Override
    			public void onItemClick(AdapterView<?> parent, View view,
    					int position, long id) {
    				Map<String, String> map = mzList.get(position);
    				mz.setTag(map.get("CODE"));
    				mz.setText(map.get("MC"));
    				mzDropDownWindow.dismiss();
    			}
    		});
    	}
    	mzDropDownWindow.showAsDropDown(mz);
    }

    /**
     * Same lazy build-and-show steps as showGjPopWindow, over whcdList and the whcd field.
     */
    private void showWhcdPopWindow() {
    	if (whcdAdapter == null) {
    		whcdAdapter = new SimpleAdapter(mContext,
    				whcdList,
    				R.layout.dropdown_item,
    				new String[] { "MC" },
    				new int[] { R.id.itemName });
    	}

    	if (whcdDropDownWindow == null) {
    		whcdDropDownWindow = new DropDownWindow(mContext, whcd);
    		whcdDropDownWindow.setAdapter(whcdAdapter);
    		whcdDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			@Override
    			public void onItemClick(AdapterView<?> parent, View view,
    					int position, long id) {
    				Map<String, String> map = whcdList.get(position);
    				whcd.setTag(map.get("CODE"));
    				whcd.setText(map.get("MC"));
    				whcdDropDownWindow.dismiss();
    			}
    		});
    	}
    	whcdDropDownWindow.showAsDropDown(whcd);
		new TextView(mContext);
    }

    @Override
    public void show() {
        super.show();
    }
}
