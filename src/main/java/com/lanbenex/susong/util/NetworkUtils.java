package com.lanbenex.susong.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * 网络工具: the same check as ConnectionDetector, and a prompt that leads to the system settings
 * when there is no network.
 */
public class NetworkUtils extends ConnectionDetector {

	public NetworkUtils(Context context) {
		super(context);
	}

	public boolean isNetworkConnected() {
		return isConnectingToInternet();
	}

	public void openNetwork() {
		new AlertDialog.Builder(context).setTitle("提示").setMessage("您未连接网络！")
				.setPositiveButton("设置网络", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_SETTINGS);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}).setNegativeButton("取消", null).create().show();
	}
}
