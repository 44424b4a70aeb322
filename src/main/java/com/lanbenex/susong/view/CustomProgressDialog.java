/*
 * Shows a modal loading dialog with a message line and an image that spins. The spin animation is
 * loaded once in the constructor and started each time the dialog starts. Back-key and
 * outside-touch cancelling are both turned off, so only code can close this dialog.
 */
package com.lanbenex.susong.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbenex.susong.R;

public class CustomProgressDialog extends  Dialog{
	private ImageView img;
	private Animation hyperspaceJumpAnimation;

	public CustomProgressDialog(Context context, String strMessage) {
		this(context, R.style.CustomProgressDialog, strMessage);
	}

	public CustomProgressDialog(Context context, int theme, String strMessage) {
		super(context, theme);
		this.setContentView(R.layout.customprogressdialog);
		this.getWindow().getAttributes().gravity = Gravity.CENTER;
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		TextView tvMsg = (TextView) this.findViewById(R.id.id_tv_loadingmsg);
		tvMsg.setText(strMessage);
		img = (ImageView) this.findViewById(R.id.loadingImageView);
		hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

	}
	@Override
	protected void onStart() {
		super.onStart();
		// The animation starts here rather than in the constructor, so it begins when the dialog
		// is shown and restarts on every later show.
		img.startAnimation(hyperspaceJumpAnimation);

	}
}
