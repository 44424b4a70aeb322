package com.lanbenex.susong.sccl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lanbenex.fileselector.FileSelectorActivity;
import com.lanbenex.fileselector.config.FileConfig;
import com.lanbenex.susong.R;

/**
 * 上传方式: offers a picture (handed to the host's UploadModeInterface.pickImage()) or a file
 * (the file picker, started for request code 0; it returns the path under "filepath" with result
 * code 1). The context must be the host Activity.
 */
public class UploadMode extends PopupWindow implements View.OnClickListener {

	private Context context;

	public UploadMode(Context context) {
		super(context);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.upload_mode, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
		view.findViewById(R.id.upload_image).setOnClickListener(this);
		view.findViewById(R.id.upload_file).setOnClickListener(this);
		view.findViewById(R.id.upload_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		switch (v.getId()) {
		case R.id.upload_image:
			((UploadModeInterface) context).pickImage();
			break;
		case R.id.upload_file:
			FileConfig fileConfig = new FileConfig();
			fileConfig.resultCode = 1;
			Intent intent = new Intent(context, FileSelectorActivity.class);
			intent.putExtra("fileConfig", fileConfig);
			((Activity) context).startActivityForResult(intent, 0);
			break;
		}
	}
}
