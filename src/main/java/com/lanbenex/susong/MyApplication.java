package com.lanbenex.susong;

import android.app.Application;

/**
 * 应用入口，保存本地版本号供版本检测使用
 */
public class MyApplication extends Application {

	// 本地版本，如"V1.17"
	public static String localVersion;

	@Override
	public void onCreate() {
		super.onCreate();
		localVersion = BuildConfig.VERSION_NAME;
	}
}
