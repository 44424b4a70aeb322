/*
 * Stand-in for me.nereo.multi_image_selector.MultiImageSelector of the MultiImageSelector library
 * 1.2, which no registry here serves: the builder the app calls (create, showCamera, single,
 * start(Activity,int)); the picked paths come back under "select_result".
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class MultiImageSelector {

	private boolean mShowCamera = true;

	private MultiImageSelector() {
	}

	public static MultiImageSelector create(Context context) {
		return new MultiImageSelector();
	}

	public MultiImageSelector showCamera(boolean show) {
		mShowCamera = show;
		return this;
	}

	/** One picture at a time: the only way the stand-in picks. */
	public MultiImageSelector single() {
		return this;
	}

	public void start(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
		intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, mShowCamera);
		activity.startActivityForResult(intent, requestCode);
	}
}
