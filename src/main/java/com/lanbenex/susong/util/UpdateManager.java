package com.lanbenex.susong.util;

import android.content.Context;

/**
 * 软件更新: downloads the new APK with DownloadManager's progress dialog into the tdh folder, then
 * opens it for installing.
 */
public class UpdateManager extends DownloadManager {

	private static final String APK_NAME = "susong.apk";

	public UpdateManager(Context context, String apkUrl) {
		super(context, apkUrl, APK_NAME);
	}
}
