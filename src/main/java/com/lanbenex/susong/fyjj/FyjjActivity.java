/*
 * Fetches one resource list on a background thread, hands the result to the main-thread Handler,
 * and uses its rows both to fill a drop-down menu and to choose the page shown in the WebView. The
 * first row's URL loads automatically, and picking a row later loads that row's URL instead. The
 * search icon opens the menu, but only after a response has built it, so until then a tap does
 * nothing.
 */
package com.lanbenex.susong.fyjj;

import com.lanbenex.susong.http.Constants;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.mobile.mutil.android.content.AppContent;
import com.lanbenex.mobile.mutil.android.content.MContent;
import com.lanbenex.susong.R;
import com.lanbenex.susong.util.SharedPreferencesService;
import com.lanbenex.susong.view.DropDownWindow_Sszn;

import java.util.List;

public class FyjjActivity extends Activity {
    private WebView webView;
    private ImageView back;
    private ImageView search;
    private Context mContext;
    private DropDownWindow_Sszn window;
    private SharedPreferencesService sps;
    private ZyAdapter adpter;
    private List<MContent.MRow> data;
    /**
     * Built in a field initializer, so it binds to the looper of the thread that creates the
     * activity, the main thread. That lets the result touch views even though the request ran on a
     * worker thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    MContent content = (MContent) msg.obj;
                    Log.d("xxxx", content.getResult()?"reue":"false");
                    // A failed result or a null row list leaves window null, so the search icon
                    // stays inert and the WebView stays blank.
                    if (content.getResult()) {
                        List<MContent.MRow> list = content.getRow();
                        if(list!=null){
                            data = list;
                            adpter = new ZyAdapter(mContext, data);
                            // A new window and adapter are built for each delivered result. The
                            // click listener reads the data field at click time, so it indexes the
                            // list from the latest result.
                            window = new DropDownWindow_Sszn(mContext, 200);
                            window.setAdapter(adpter);
                            window.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    webView.loadUrl(data.get(position).getUrl());
                                    window.dismiss();
                                }
                            });
                            // Guards an empty list, where get(0) would throw.
                            if(data.size()!=0){
                                webView.loadUrl(data.get(0).getUrl());
                            }
                        }
                    }
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sslc);
        init();
    }

    private void init() {
        mContext = this;
        sps=new SharedPreferencesService(mContext);
        TextView title = (TextView) findViewById(R.id.title);
        search = (ImageView) findViewById(R.id.search);
        search.setImageResource(R.mipmap.icon_fy);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drop-down only exists once the list has been loaded
                if (window != null) {
                    // Anchors the menu under the search icon itself.
                    window.showAsDropDown(search);
                }
            }
        });
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FyjjActivity.this.finish();
            }
        });
        title.setText("法院简介");
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebChromeClient(new WebChromeClient());
        // Wide viewport with overview mode fits pages to the screen width on load, and the
        // built-in zoom controls let the user enlarge them again.
        WebSettings wSet = webView.getSettings();
        wSet.setJavaScriptEnabled(true);// 可用JS
        wSet.setSupportZoom(true);
        wSet.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        wSet.setBuiltInZoomControls(true);
        wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wSet.setUseWideViewPort(true);
        wSet.setLoadWithOverviewMode(true);
        // The network call must not run on the main thread, so it runs here and its result travels
        // back only as a handler message with what set to 0.
        new Thread(new Runnable() {
            public void run() {
                // Asks for up to 40 rows starting at offset 0, so the menu never holds more than
                // one page.
                MContent content = AppContent.getResourceList(
                        Constants.SERVICE_IP + "/mmp", "诉讼服务", "320600", "SSFW_101",
                        null, null, null, null, "0", "40", true);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = content;
                handler.sendMessage(msg);
            }
        }).start();
    }
}
