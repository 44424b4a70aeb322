/*
 * Shows a fixed list of document templates, each a display name paired with a download URL, and
 * hands the list to WsmbAdapter, which turns each row into a confirm-then-download action.
 * onCreate sets the layout and then calls init, which looks up the title bar and list views in
 * that layout. In the title bar, the search icon is hidden and the back icon closes the activity.
 */
package com.lanbenex.susong.wsmb;

import com.lanbenex.susong.http.Constants;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.WsmbItem;

import java.util.ArrayList;

public class WsmbActivity extends FragmentActivity {

    private Context mContext;
    private ListView listView;
    private ImageView back;
    private ImageView search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because every findViewById in init searches this
        // layout and would return null without it.
        setContentView(R.layout.activity_wsmb);
        init();
    }

    private void init() {
        mContext = WsmbActivity.this;
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("文书模板");

        search = (ImageView) findViewById(R.id.search);
        search.setVisibility(View.GONE);

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.listView);
        // Items are shown in the order they are added, so reordering these blocks reorders the
        // rows on screen.
        ArrayList<WsmbItem> list = new ArrayList<WsmbItem>();
        WsmbItem item1 = new WsmbItem();
        item1.setName("民事起诉状");
        // Each URL is the SERVICE_IP constant joined directly with a server path, so every
        // template is fetched from the same host and changing the constant moves them all.
        item1.setUrl(Constants.SERVICE_IP + "/mmp/webapp/file/msqsz.doc");
        list.add(item1);
        WsmbItem item2 = new WsmbItem();
        item2.setName("申请执行书");
        item2.setUrl(Constants.SERVICE_IP + "/mmp/webapp/file/sqzxs.doc");
        list.add(item2);
        WsmbItem item3 = new WsmbItem();
        item3.setName("授权委托书");
        item3.setUrl(Constants.SERVICE_IP + "/mmp/webapp/file/sqwts.doc");
        list.add(item3);
        WsmbItem item4 = new WsmbItem();
        item4.setName("诉状");
        item4.setUrl(Constants.SERVICE_IP + "/mmp/webapp/file/sz.doc");
        list.add(item4);
        WsmbItem item5 = new WsmbItem();
        item5.setName("民事答辩书");
        item5.setUrl(Constants.SERVICE_IP + "/mmp/webapp/file/msdbz.doc");
        list.add(item5);
        WsmbItem item6 = new WsmbItem();

        WsmbItem item7 = new WsmbItem();
        item7.setName("法定代表人身份证明");
        item7.setUrl(Constants.SERVICE_IP + "/mmp/webapp/file/sfzm.doc");
        list.add(item7);
        WsmbItem item8 = new WsmbItem();
        item8.setName("撤销仲裁裁决申请书");
        item8.setUrl(Constants.SERVICE_IP + "/mmp/webapp/file/cxcj.doc");
        list.add(item8);
        WsmbItem item9 = new WsmbItem();
        item9.setName("行政起诉书");
        item9.setUrl(Constants.SERVICE_IP + "/mmp/webapp/file/xzqsz.doc");
        list.add(item9);
        WsmbItem item10 = new WsmbItem();
        item10.setName("离婚起诉书");
        item10.setUrl(Constants.SERVICE_IP + "/mmp/webapp/file/lhqss.doc");
        list.add(item10);
        // The adapter keeps the activity as its context, which it later needs to show the
        // confirmation dialog and the download dialog.
        WsmbAdapter adapter = new WsmbAdapter(mContext, list);
        listView.setAdapter(adapter);

    }
}
