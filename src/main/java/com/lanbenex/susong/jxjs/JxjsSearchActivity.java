/*
 * Search form with two tabs, chosen by a RadioGroup. currentTab decides which form is visible and
 * which extras are sent. Date fields and court fields open pickers and region dialogs that are
 * created on the first tap and then reused. On search, changeDiqu turns the court text into a
 * comma-separated code list. That list is packed with the dates into a Bundle for
 * JxjsListActivity, with "type" set to "lags" or "ktgs".
 */
package com.lanbenex.susong.jxjs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.JianXingJiaShiDiQuDialog;
import com.lanbenex.susong.view.datepicker.DatePickerDailog;

@SuppressLint("NewApi")
public class JxjsSearchActivity extends Activity implements RadioGroup.OnCheckedChangeListener{
	private Context mContext;
	private ImageView back;	//返回
	private ImageView search; //检索
	private TextView title;
	private TextView searchTV;	//执行查询
	
	private RadioGroup rg;	
	private LinearLayout layout_form;
	private LinearLayout layout_form_lags;
	private LinearLayout layout_form_ktgs;
	private RadioButton lags;
	private RadioButton ktgs;
	/**
	 * Changed only by changeTab; it starts as "lags" to match the form shown first.
	 */
	private String currentTab = "lags"; //默认第一个
	
	private EditText courtLagsEt;
	private EditText gsrqEt;
	
	private JianXingJiaShiDiQuDialog dqDialog_la;
	private DatePickerDailog datepick_gsrq;
	
	private EditText courtKtgsEt;
	private EditText ksrqEt;
	private EditText jsrqEt;
	private JianXingJiaShiDiQuDialog dqDialog_kt;
	private DatePickerDailog datepick_ksrq;
	private DatePickerDailog datepick_jsrq;
	
	private String court; 
	private String gsrq;
	private String ksrq;
	private String jsrq;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jxjs_search);
		mContext = this;
		
		createView();
	}
	
	/**
	 * The views must all be looked up before initListener attaches handlers to them.
	 */
	private void createView(){
		layout_form = (LinearLayout)findViewById(R.id.layout_form);
		back = (ImageView)findViewById(R.id.back);
		search = (ImageView)findViewById(R.id.search);
		search.setVisibility(View.GONE);
		title = (TextView)findViewById(R.id.title);
		title.setText(R.string.jxjs);
		rg = (RadioGroup)findViewById(R.id.rg);
		lags = (RadioButton)findViewById(R.id.lags);
		ktgs = (RadioButton)findViewById(R.id.ktgs);
		layout_form_lags = (LinearLayout)findViewById(R.id.layout_form_lags);
		layout_form_ktgs = (LinearLayout)findViewById(R.id.layout_form_ktgs);
		courtKtgsEt = (EditText)findViewById(R.id.court_ktgs);
		gsrqEt = (EditText)findViewById(R.id.gsrq);
		courtLagsEt = (EditText)findViewById(R.id.court_lags);
		ksrqEt = (EditText)findViewById(R.id.ksrq);
		jsrqEt = (EditText)findViewById(R.id.jsrq);
		searchTV = (TextView)findViewById(R.id.searchBtn);
		initListener();
	}
	
	private void initListener(){
		rg.setOnCheckedChangeListener(this);
		searchTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, JxjsListActivity.class);
				Bundle bundle = new Bundle();
				if("lags".equals(currentTab)){
					// The court field holds region names, which changeDiqu replaces with codes;
					// text that matches no region is sent as an empty court.
					String dq = courtLagsEt.getText().toString();
					StringBuilder temp = changeDiqu(dq);
					if(temp.length() == 0){
						dq = "";
					}else{
						dq = temp.toString();
					}
					bundle.putString("type", "lags");
					bundle.putString("court", Util.trimObj(dq));
					bundle.putString("gsrq", Util.trimObj(gsrqEt.getText()));
					// "gslx" is always sent empty; JxjsListActivity stores it in sfdq for the
					// getLags call.
					bundle.putString("gslx", "");
				}else{
					String dq = courtKtgsEt.getText().toString();
					StringBuilder temp = changeDiqu(dq);
					if(temp.length() == 0){
						dq = "";
					}else{
						dq = temp.toString();
					}
					bundle.putString("type", "ktgs");
					bundle.putString("court", Util.trimObj(dq));
					bundle.putString("ksrq", Util.trimObj(ksrqEt.getText()));
					bundle.putString("jsrq", Util.trimObj(jsrqEt.getText()));
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gsrqEt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Created lazily on the first tap and kept, so later taps reopen the same picker
				// bound to gsrqEt.
				if (datepick_gsrq == null) {
					datepick_gsrq = new DatePickerDailog(mContext, findViewById(R.id.container), gsrqEt);
				}
				datepick_gsrq.show();
			}
		});
		ksrqEt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (datepick_ksrq == null) {
					datepick_ksrq = new DatePickerDailog(mContext, findViewById(R.id.container), ksrqEt);
				}
				datepick_ksrq.show();
			}
		});
		jsrqEt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (datepick_jsrq == null) {
					datepick_jsrq = new DatePickerDailog(mContext, findViewById(R.id.container), jsrqEt);
				}
				datepick_jsrq.show();
			}
		});
		
		courtLagsEt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dqDialog_la == null) {
					// Each tab has its own region dialog, bound to its own court field, so the two
					// forms do not share a selection.
					dqDialog_la = new JianXingJiaShiDiQuDialog(mContext, R.style.MyDialog, courtLagsEt);
				}
				dqDialog_la.show();
			}
		});
		
		courtKtgsEt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dqDialog_kt == null) {
					dqDialog_kt = new JianXingJiaShiDiQuDialog(mContext, R.style.MyDialog, courtKtgsEt);
				}
				dqDialog_kt.show();
			}
		});
	}
	
	/**
	 * Any value other than "lags" selects the ktgs form; the two layouts are always toggled
	 * opposite each other.
	 */
	private void changeTab(String type){
		if("lags".equals(type)){
			currentTab = "lags";
			layout_form_lags.setVisibility(View.VISIBLE);
			layout_form_ktgs.setVisibility(View.GONE);
		}else{
			currentTab = "ktgs";
			layout_form_lags.setVisibility(View.GONE);
			layout_form_ktgs.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Other ids fall through to default and leave the current tab unchanged.
		switch (checkedId) {
		case R.id.lags:
			changeTab("lags");
			break;
		case R.id.ktgs:
			changeTab("ktgs");
			break;
	
		default:
			break;
		}
	}
	
	// Maps region names in the input to comma-separated court codes
	private StringBuilder changeDiqu(String diqu){
		// Every check runs independently, so all matching regions are added in this table's order,
		// not the input's. For example, "绵阳 成都" gives "5101,5107". Input that matches nothing
		// returns an empty builder.
		StringBuilder sb = new StringBuilder();
		if(diqu.contains("省高院")){
			sb.append("5100");
		}
		if(diqu.contains("成都")){
			addDouHao(sb);
			sb.append("5101");
		}
		if(diqu.contains("自贡")){
			addDouHao(sb);
			sb.append("5103");
		}
		if(diqu.contains("攀枝花")){
			addDouHao(sb);
			sb.append("5104");
		}
		if(diqu.contains("泸州")){
			addDouHao(sb);
			sb.append("5105");
		}
		if(diqu.contains("德阳")){
			addDouHao(sb);
			sb.append("5106");
		}
		if(diqu.contains("绵阳")){
			addDouHao(sb);
			sb.append("5107");
		}
		if(diqu.contains("广元")){
			addDouHao(sb);
			sb.append("5108");
		}
		if(diqu.contains("遂宁")){
			addDouHao(sb);
			sb.append("5109");
		}
		if(diqu.contains("内江")){
			addDouHao(sb);
			sb.append("5110");
		}
		if(diqu.contains("乐山")){
			addDouHao(sb);
			sb.append("5111");
		}
		if(diqu.contains("眉山")){
			addDouHao(sb);
			sb.append("5112");
		}
		if(diqu.contains("南充")){
			addDouHao(sb);
			sb.append("5113");
		}
		if(diqu.contains("资阳")){
			addDouHao(sb);
			sb.append("5114");
		}
		if(diqu.contains("宜宾")){
			addDouHao(sb);
			sb.append("5125");
		}
		if(diqu.contains("广安")){
			addDouHao(sb);
			sb.append("5126");
		}
		if(diqu.contains("巴中")){
			addDouHao(sb);
			sb.append("5127");
		}
		if(diqu.contains("达州")){
			addDouHao(sb);
			sb.append("5130");
		}
		if(diqu.contains("雅安")){
			addDouHao(sb);
			sb.append("5131");
		}
		if(diqu.contains("阿坝")){
			addDouHao(sb);
			sb.append("5133");
		}
		if(diqu.contains("甘孜")){
			addDouHao(sb);
			sb.append("5134");
		}
		if(diqu.contains("凉山")){
			addDouHao(sb);
			sb.append("5135");
		}
		if(diqu.contains("成铁")){
			addDouHao(sb);
			sb.append("5140");
		}
		return sb;
	}
	
	/**
	 * Adds a separator only after an earlier code, so the result never starts with a comma: the
	 * first match gives "5101", and a second appends ",5107".
	 */
	private void addDouHao(StringBuilder sb){
		if(sb.length() != 0){
			sb.append(",");
		}
	}

}
