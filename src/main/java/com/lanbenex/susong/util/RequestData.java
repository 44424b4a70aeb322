package com.lanbenex.susong.util;

import android.content.Context;

/**
 * 一次网络请求: run() holds the request; every start() runs it once more on a new worker thread, so
 * one instance serves each pull-to-refresh or each submit.
 */
public abstract class RequestData implements Runnable {

	public RequestData(Context context) {
	}

	public void start() {
		new Thread(this).start();
	}
}
