/*
 * Shows the maps in listdata as a list labelled by their "mc" value. On confirm, the checked rows'
 * "mc" values are joined into the given EditText's text and their "value" values into its tag, and
 * the dialog closes. Close dismisses without touching the EditText.
 */
package com.lanbenex.susong.wsyj;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lanbenex.susong.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SqnrDialog extends Dialog {
    private Button confirm; //确定按钮
    private Button close;    //关闭按钮
    private ListView listview;
    private Context mContext;
    private List<Map<String, String>> listdata ;
    private EditText edittext;

    /**
     * The list reference is stored as given, and each map is expected to carry "mc" and "value"
     * keys. editText receives the result on confirm.
     */
    public SqnrDialog(Context context, EditText editText, ArrayList<Map<String, String>> listdata) {
        super(context, R.style.TailiDialog);
        this.mContext = context;
        this.edittext = editText;
        this.listdata = listdata;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sqnr);
        listview = (ListView) findViewById(R.id.sqnrlist);
        close = (Button)findViewById(R.id.close);
        confirm = (Button)findViewById(R.id.confirm);


        // Each row shows only the "mc" entry of its map, in item_text.
        SimpleAdapter adapter = new SimpleAdapter(mContext, listdata, R.layout.dialog_sqnr_listitem,
                new String[] { "mc" },
                new int[] { R.id.item_text });
        listview.setAdapter(adapter);
        close.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder sb = new StringBuilder();
                StringBuilder sb1 = new StringBuilder();
                // The array can hold positions whose value is false, for rows that were checked
                // and then unchecked, so valueAt is tested before a row is used.
                SparseBooleanArray checkIds =listview.getCheckedItemPositions();
                // Entries run in ascending position order. If rows 0 and 2 are checked with mc
                // "A","C" and value "1","3", the text becomes "A,C," and the tag "1,3,", keeping
                // the trailing comma. With nothing checked, both are empty strings.
                for(int i=0;i<checkIds.size();i++){
                    if(checkIds.valueAt(i)){
                        sb.append(listdata.get(checkIds.keyAt(i)).get("mc"));
                        sb.append(",");
                        sb1.append(listdata.get(checkIds.keyAt(i)).get("value"));
                        sb1.append(",");
                    }
                }
                edittext.setText(sb.toString());
                // The tag carries the codes matching the visible names, for whoever reads this
                // EditText later.
                edittext.setTag(sb1.toString());
                dismiss();
            }
        });



    }
}
