/*
 * Reports whether the device has an active, connected network, and treats a missing
 * ConnectivityManager or no active network as offline.
 */
package com.lanbenex.susong.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接检测.
 */
public class ConnectionDetector {

	/**
	 * Protected so that NetworkUtils can use it.
	 */
	protected Context context;

	public ConnectionDetector(Context context) {
		this.context = context;
	}

	public boolean isConnectingToInternet() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
