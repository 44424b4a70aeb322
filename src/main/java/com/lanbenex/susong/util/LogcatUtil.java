package com.lanbenex.susong.util;

import android.util.Log;

import com.lanbenex.susong.BuildConfig;

/**
 * 日志工具: writes to logcat only in a debug build (BuildConfig.DEBUG).
 */
public class LogcatUtil {

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
