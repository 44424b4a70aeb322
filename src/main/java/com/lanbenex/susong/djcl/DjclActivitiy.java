/*
 * Activity that hosts the material screens in R.id.myframe and swaps between a list, a submit and
 * a detail fragment, recording the current one in lastFragment for the back button. As the
 * UploadModeInterface, it asks for storage read permission when needed and then opens a
 * single-image selector with a camera option. onActivityResult passes the chosen file or photo
 * path to the submit fragment's uploadFj. After recreation, it rebuilds its fragment references
 * from the fragment manager instead of replacing the restored fragment.
 */
package com.lanbenex.susong.djcl;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.sccl.UploadModeInterface;
import com.lanbenex.susong.util.LogcatUtil;

import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelector;

@SuppressLint("DefaultLocale")
public class DjclActivitiy extends FragmentActivity implements
		UploadModeInterface {
	/**
	 * Request codes used with requestPermission; pickImage passes the read code.
	 */
	protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
	protected static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 102;
	/**
	 * Identifies image-selector results in onActivityResult, separate from the request-0 file
	 * result.
	 */
	private static final int REQUEST_IMAGE = 2;
	private ImageView back;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private CailiaoListFragment listFragment;
	private CailiaoSubmitFragment sqFragment;
	private CailiaoDetailFragment detailFragment;
	/**
	 * Holds "list", "submit" or "detail", as set by the three switch methods and by
	 * restoreCurrentFragment. The back button finishes the activity only on "list".
	 */
	private String lastFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cailiao);
		fragmentManager = this.getSupportFragmentManager();
		create();
		setClick();
		// On a fresh start the list is shown. After recreation the manager has already re-added a
		// fragment, so replacing it would discard its restored state.
		if (savedInstanceState == null) {
			changeToCailiaoListFragment();
		} else {
			restoreCurrentFragment();
		}
	}

	/**
	 * Pointing the field at the restored fragment lets onActivityResult reach a restored submit
	 * fragment. If the container is empty or holds another type, the list is shown.
	 */
	private void restoreCurrentFragment() {
		Fragment current = fragmentManager.findFragmentById(R.id.myframe);
		if (current instanceof CailiaoSubmitFragment) {
			sqFragment = (CailiaoSubmitFragment) current;
			lastFragment = "submit";
		} else if (current instanceof CailiaoDetailFragment) {
			detailFragment = (CailiaoDetailFragment) current;
			lastFragment = "detail";
		} else if (current instanceof CailiaoListFragment) {
			listFragment = (CailiaoListFragment) current;
			lastFragment = "list";
		} else {
			changeToCailiaoListFragment();
		}
	}

	private void create() {
		((TextView) findViewById(R.id.title)).setText(R.string.djcl);
		((ImageView) findViewById(R.id.search)).setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
	}

	private void setClick() {
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// From the submit or detail screen, back returns to the list instead of leaving
				// the activity.
				if (lastFragment.equals("list")) {
					finish();
				} else {
					changeToCailiaoListFragment();
				}
			}
		});
	}

	public void changeToCailiaoListFragment() {
		// The list fragment is created once and reused on every switch. The submit and detail
		// screens get new instances, so each one starts empty.
		if (listFragment == null) {
			listFragment = new CailiaoListFragment();
		}
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.myframe, listFragment);
		fragmentTransaction.commit();
		lastFragment = "list";
	}

	public void changeToCailiaoSqFragment() {
		sqFragment = new CailiaoSubmitFragment();
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.myframe, sqFragment);
		fragmentTransaction.commit();
		lastFragment = "submit";
	}

	/**
	 * lsh and xh are passed to the detail fragment as argument-bundle strings under the keys "lsh"
	 * and "xh".
	 */
	public void changeToCailiaoDetailFragment(String lsh, String xh) {
		detailFragment = new CailiaoDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("lsh", lsh);
		bundle.putString("xh", xh);
		detailFragment.setArguments(bundle);
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.myframe, detailFragment);
		fragmentTransaction.commit();
		lastFragment = "detail";
	}

	@Override
	public void pickImage() {
		/** 需要动态申请存储卡读取权限 */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
				&& ActivityCompat.checkSelfPermission(this,
						Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			requestPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE,
					getString(R.string.mis_permission_rationale),
					REQUEST_STORAGE_READ_ACCESS_PERMISSION);
		} else {
			// Single selection with a camera tile; the result returns with REQUEST_IMAGE.
			MultiImageSelector selector = MultiImageSelector.create(this);
			selector.showCamera(true);
			selector.single();
			selector.start(this, REQUEST_IMAGE);
		}
	}

	public void requestPermission(final String permission, String rationale,
			final int requestCode) {
		// When the system asks for an explanation, OK makes the same request and cancel just
		// closes the dialog; otherwise the request is made directly.
		if (ActivityCompat.shouldShowRequestPermissionRationale(this,
				permission)) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.mis_permission_dialog_title)
					.setMessage(rationale)
					.setPositiveButton(R.string.mis_permission_dialog_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									ActivityCompat.requestPermissions(
											DjclActivitiy.this,
											new String[] { permission },
											requestCode);
								}
							})
					.setNegativeButton(R.string.mis_permission_dialog_cancel,
							null).create().show();
		} else {
			ActivityCompat.requestPermissions(this,
					new String[] { permission }, requestCode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with request code 0 and result code 1 carries one path in the "filepath" extra.
		// If no submit fragment exists, the path is ignored.
		if (requestCode == 0 && resultCode == 1) {
			LogcatUtil.d("onActivityResult      file path",
					data.getStringExtra("filepath"));
			String filepath = data.getStringExtra("filepath");
			if (sqFragment != null) {
				sqFragment.uploadFj(filepath);
			}
		} else if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
			// 获取返回的图片列表
			ArrayList<String> al = data
					.getStringArrayListExtra("select_result");
			// The selector returns its paths under "select_result"; only the first one is
			// uploaded, which matches single mode.
			if (null != al && al.size() > 0) {
				LogcatUtil.d("onActivityResult      photo path", al.get(0));
				String photopath = al.get(0);
				if (sqFragment != null) {
					sqFragment.uploadFj(photopath);
				}
			}

			else {
				Toast.makeText(this, "未选择照片", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
