package com.lanbenex.susong.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * The "是否退出程序" confirmation (the same DialogTip MainActivity builds for its exit button):
 * confirming closes every screen of the app, cancelling only the dialog.
 */
public class ExitDialog extends DialogTip {

	public ExitDialog(final Context context) {
		super(context, "温馨提示", "            是否退出程序            ");
		setBtOkConfig("确认", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				((Activity) context).finishAffinity();
			}
		});
		setBtCancelConfig("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
