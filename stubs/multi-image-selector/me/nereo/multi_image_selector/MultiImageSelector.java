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

	public static final String EXTRA_RESULT = MultiImageSelectorActivity.EXTRA_RESULT;

	private boolean mShowCamera = true;
	private int mMode = MultiImageSelectorActivity.MODE_MULTI;

	private MultiImageSelector() {
	}

	public static MultiImageSelector create(Context context) {
		return new MultiImageSelector();
	}

	public MultiImageSelector showCamera(boolean show) {
		mShowCamera = show;
		return this;
	}

	public MultiImageSelector single() {
		mMode = MultiImageSelectorActivity.MODE_SINGLE;
		return this;
	}

	public void start(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
		intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, mShowCamera);
		intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, mMode);
		activity.startActivityForResult(intent, requestCode);
	}
}
