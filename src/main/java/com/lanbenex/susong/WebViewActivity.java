package com.lanbenex.susong;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 网页显示：extras "url"（网址，或下载到本地的文件路径）和 "from"（xwsd 轮播图、cpws 裁判文书、wtgg 委托公告、jxjs 开庭公示）
 */
public class WebViewActivity extends Activity {
	private WebView webView;
	private ImageView back;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		String url = getIntent().getStringExtra("url");
		String from = getIntent().getStringExtra("from");
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.title);
		if ("cpws".equals(from)) {
			title.setText(R.string.cpws);
		} else if ("wtgg".equals(from)) {
			title.setText(R.string.wtgg);
		} else if ("jxjs".equals(from)) {
			title.setText(R.string.ktgs);
		} else {
			title.setText("新闻速递");
		}
		webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		WebSettings wSet = webView.getSettings();
		wSet.setJavaScriptEnabled(true);
		wSet.setAllowFileAccess(true);
		wSet.setBuiltInZoomControls(true);
		wSet.setUseWideViewPort(true);
		wSet.setLoadWithOverviewMode(true);
		// 下载的文书是本地文件路径
		if (url != null && url.startsWith("/")) {
			url = "file://" + url;
		}
		webView.loadUrl(url);
	}
}
