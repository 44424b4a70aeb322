package com.lanbenex.susong.ssxz;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanbenex.susong.R;

//诉讼须知-详情页面

/**
 * Shows the article whose address the host passes under the argument "url" in a WebView. The
 * other list screens' detail fragments are this same class under their own names.
 */
public class SsxzFragment_Detail extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_ssxz_detail, container, false);
		WebView webView = (WebView) v.findViewById(R.id.webview);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient());
		WebSettings wSet = webView.getSettings();
		wSet.setJavaScriptEnabled(true);// 可用JS
		wSet.setSupportZoom(true);
		wSet.setBuiltInZoomControls(true);
		wSet.setUseWideViewPort(true);
		wSet.setLoadWithOverviewMode(true);
		webView.loadUrl(getArguments().getString("url"));
		return v;
	}
}
