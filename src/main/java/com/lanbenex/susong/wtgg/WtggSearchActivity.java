/*
 * Edits the search criteria for the announcement list and hands them back to the caller as a
 * result. onCreate reads the nine criteria from the launching intent, loads the court and type
 * choices from the local configuration database, and then builds the form and its listeners. The
 * court and type fields are picked rather than typed: each shows a name as its text and keeps the
 * matching code in its view tag, and a drop-down built on first use sets both. The search button
 * returns every field with result code 1, while back finishes without a result.
 */
package com.lanbenex.susong.wtgg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.util.DBManager4Init;
import com.lanbenex.susong.util.Util;
import com.lanbenex.susong.view.DropDownWindow;

import java.util.List;
import java.util.Map;

/**
 * NewApi lint is suppressed for the class because changeBg calls View.setBackground, which was
 * added in API level 16.
 */
@SuppressLint("NewApi")
public class WtggSearchActivity extends Activity {

    private Context mContext;
    private ImageView back;
    private ImageView search;
    private TextView searchTV;
    private TextView title;
    private LinearLayout layout_form;
    private DropDownWindow fyDropDownWindow;
    private DropDownWindow lxDropDownWindow;
    private SimpleAdapter fyAdapter;
    private SimpleAdapter lxAdapter;
    private List<Map<String, String>> lxList;
    private List<Map<String, String>> fyList;

    private EditText ahEt;
    private EditText courtEt;
    private EditText lxEt;
    private EditText dsrEt;
    private EditText aymsEt;
    private EditText ksrqEt;
    private EditText jsrqEt;

    private String ah;
    private String court;
    private String courtText;
    private String lx;
    private String lxText;
    private String dsr;
    private String ayms;
    private String ksrq;
    private String jsrq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ktgg_search);
        mContext = this;
        
        // Expects the nine keys the list screen puts in its extras; for court and lx, the name and
        // the code arrive separately.
        Bundle bundle=getIntent().getExtras();
        ah=bundle.getString("ah");
        court=bundle.getString("court");
        courtText=bundle.getString("courtText");
        lx=bundle.getString("lx");
        lxText=bundle.getString("lxText");
        dsr=bundle.getString("dsr");
        ayms=bundle.getString("ayms");
        ksrq=bundle.getString("ksrq");
        jsrq=bundle.getString("jsrq");
        
        // The choice lists are loaded before createView, so the adapters already exist when a
        // drop-down first opens.
        initFyList();
        initLxList();
        createView();
    }

    private void createView() {
        layout_form = (LinearLayout) findViewById(R.id.layout_form);
        back = (ImageView) findViewById(R.id.back);
        search = (ImageView) findViewById(R.id.search);
        // The title bar's search view is hidden on this screen.
        search.setVisibility(View.GONE);
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.wtgg);
        
        ahEt=(EditText) findViewById(R.id.ah);
        courtEt=(EditText) findViewById(R.id.court);
        lxEt=(EditText) findViewById(R.id.lx);
        dsrEt=(EditText) findViewById(R.id.dsr);
        aymsEt=(EditText) findViewById(R.id.ayms);
        ksrqEt=(EditText) findViewById(R.id.ksrq);
        jsrqEt=(EditText) findViewById(R.id.jsrq);
        ahEt.setText(ah);
        // Picker fields hold the display name as text and the code as tag; the search button reads
        // both.
        courtEt.setText(courtText);
        courtEt.setTag(court);
        lxEt.setText(lxText);
        lxEt.setTag(lx);
        dsrEt.setText(dsr);
        aymsEt.setText(ayms);
        ksrqEt.setText(ksrq);
        jsrqEt.setText(jsrq);
        searchTV=(TextView) findViewById(R.id.searchBtn);
        initListener();
    }
    private void initListener(){
        courtEt.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On press, the court field is highlighted and the soft keyboard hidden; the
                // drop-down opens on release. Returning false lets the EditText handle the touch
                // as usual.
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    changeBg("court");
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
                    imm.hideSoftInputFromWindow(layout_form.getWindowToken(), 0);  
                }
                    
                if(event.getAction()==MotionEvent.ACTION_UP){
                    showFyPopWindow();
                }
                    
                return false;
            }
        });
        lxEt.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    changeBg("lx");
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
                    imm.hideSoftInputFromWindow(layout_form.getWindowToken(), 0); 
                }
                    
                // Same pattern as the court field, for the type choices.
                if(event.getAction()==MotionEvent.ACTION_UP)
                    showLxPopWindow();
                return false;
            }
        });
        searchTV.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent =new Intent();
                Bundle bundle =new Bundle();
                // The keys match those read in the list screen's onActivityResult; codes come from
                // the tags and names from the text.
                bundle.putString("ah", Util.trimObj(ahEt.getText())); 
                bundle.putString("courtText", Util.trimObj(courtEt.getText())); 
                bundle.putString("court", Util.trimObj(courtEt.getTag())); 
                bundle.putString("lxText", Util.trimObj(lxEt.getText())); 
                bundle.putString("lx", Util.trimObj(lxEt.getTag())); 
                bundle.putString("dsr", Util.trimObj(dsrEt.getText())); 
                bundle.putString("ayms", Util.trimObj(aymsEt.getText())); 
                bundle.putString("ksrq", Util.trimObj(ksrqEt.getText())); 
                bundle.putString("jsrq", Util.trimObj(jsrqEt.getText()));
                intent.putExtras(bundle);  
                // Result code 1 is the value the list screen acts on. The back handler below
                // finishes without setResult, so the caller gets the default canceled result and
                // keeps its old query.
                WtggSearchActivity.this.setResult(1, intent);
                WtggSearchActivity.this.finish();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                WtggSearchActivity.this.finish();
            }
        });
    }

    public void showFyPopWindow() {
        // Reloads from the database only if the list reference is null; in the normal flow
        // onCreate has already filled it.
        if (fyList == null) {
            initFyList();
        }
        // The window and its listener are created once and reused on later taps.
        if (fyDropDownWindow == null) {
            fyDropDownWindow = new DropDownWindow(mContext,courtEt);
            fyDropDownWindow.setAdapter(fyAdapter);
            fyDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // position indexes fyList directly because the adapter was built over the same
                    // list. Picking a row stores its "value" as the tag and its "mc" as the shown
                    // text.
                    Map<String, String> map = fyList.get(position);
                    courtEt.setTag(map.get("value"));
                    courtEt.setText(map.get("mc"));
                    fyDropDownWindow.dismiss();
                    
                    
                }
            });
        }
        fyDropDownWindow.showAsDropDown(courtEt);
    }
    public void showLxPopWindow() {
        if (lxList == null) {
            initLxList();
        }
        if (lxDropDownWindow == null) {
            lxDropDownWindow = new DropDownWindow(mContext,lxEt);
            lxDropDownWindow.setAdapter(lxAdapter);
            lxDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // Same mapping as the court picker: "value" becomes the tag and "mc" the text.
                    Map<String, String> map = lxList.get(position);
                    lxEt.setTag(map.get("value"));
                    lxEt.setText(map.get("mc"));
                    lxDropDownWindow.dismiss();
                    
                }
            });
        }
        lxDropDownWindow.showAsDropDown(lxEt);
    }
    /**
     * Reads the "fydm" configuration rows through DBManager4Init and closes the database. It then
     * wraps the rows in an adapter that shows each row's "mc" in itemName.
     */
    public void initFyList() {
        DBManager4Init dbm = new DBManager4Init(mContext);
        SQLiteDatabase db = dbm.getRDb();
        fyList = dbm.queryConfigdata("fydm", db);
        dbm.closeDB(db);
        fyAdapter = new SimpleAdapter(mContext, fyList,R.layout.dropdown_item, 
                new String[] { "mc" }, new int[] { R.id.itemName });
    }
    /**
     * Same as initFyList, for the "fylb" rows that fill the type picker.
     */
    public void initLxList() {
        DBManager4Init dbm = new DBManager4Init(mContext);
        SQLiteDatabase db = dbm.getRDb();
        lxList = dbm.queryConfigdata("fylb", db);
        dbm.closeDB(db);
        lxAdapter = new SimpleAdapter(mContext, lxList,R.layout.dropdown_item, 
                new String[] { "mc" }, new int[] { R.id.itemName });
    }

    /**
     * Gives the field named by item the tj_text_bg_c background and each other of the three fields
     * tj_text_bg. For example, "court" highlights the court field and resets lx and dsr.
     */
    private void changeBg(String item) {
        
        if ("court".equals(item)) {
            courtEt.setBackground(getResources().getDrawable(
                    R.drawable.tj_text_bg_c));
        } else {
            courtEt.setBackground(getResources().getDrawable(
                    R.drawable.tj_text_bg));
        }
            
        if ("lx".equals(item)) {
            lxEt.setBackground(getResources().getDrawable(
                    R.drawable.tj_text_bg_c));
        } else {
            lxEt.setBackground(getResources().getDrawable(
                    R.drawable.tj_text_bg));
        }
        if ("dsr".equals(item)) {
            dsrEt.setBackground(getResources().getDrawable(
                    R.drawable.tj_text_bg_c));
        } else {
            dsrEt.setBackground(getResources().getDrawable(
                    R.drawable.tj_text_bg));
        }
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                
                break;
            }
        }
    };
}
