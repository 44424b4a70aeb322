package com.lanbenex.mobile.mutil.android.util;

import com.lanbenex.susong.http.CustomerHttpClient;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * HTTP 访问: the mutil classes post through the app's one client, CustomerHttpClient.
 */
public class MHttpClient {

	public static String post(String url, List<NameValuePair> params) {
		return CustomerHttpClient.post(url, params);
	}
}
