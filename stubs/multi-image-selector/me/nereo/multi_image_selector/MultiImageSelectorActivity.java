/*
 * Stand-in for me.nereo.multi_image_selector.MultiImageSelectorActivity of the MultiImageSelector
 * library 1.2, which no registry here serves. Lists the images (jpg, jpeg, png, gif, bmp) of the
 * device's picture folder, newest first, with a "拍照" row first when the camera is offered.
 * A tap returns that image (the app asks for one at a time): its path comes back with RESULT_OK
 * under "select_result" (ArrayList<String>). The list has the id android.R.id.list.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MultiImageSelectorActivity extends Activity {

	public static final String EXTRA_RESULT = "select_result";
	public static final String EXTRA_SHOW_CAMERA = "show_camera";

	private static final int REQUEST_CAMERA = 100;

	private final List<File> images = new ArrayList<File>();
	private boolean showCamera;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showCamera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, true);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		listView = new ListView(this);
		listView.setId(android.R.id.list);
		root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		Collections.sort(images, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		listView.setAdapter(new ImageAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (showCamera && position == 0) {
					startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
					return;
				}
				String path = images.get(position - (showCamera ? 1 : 0)).getAbsolutePath();
				finishWith(new ArrayList<String>(Arrays.asList(path)));
			}
		});
	}

	private void collect(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			String name = f.getName().toLowerCase();
			if (f.isDirectory()) {
				collect(f);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
					|| name.endsWith(".gif") || name.endsWith(".bmp")) {
				images.add(f);
			}
		}
	}

	private void finishWith(ArrayList<String> paths) {
		Intent data = new Intent();
		data.putStringArrayListExtra(EXTRA_RESULT, paths);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null) {
			return;
		}
		// the camera app hands back its picture in "data"; it is kept in the picture folder
		Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
		if (bitmap == null) {
			return;
		}
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			dir.mkdirs();
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			Toast.makeText(this, "照片保存失败", Toast.LENGTH_SHORT).show();
			return;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException ignored) {
			}
		}
		finishWith(new ArrayList<String>(Arrays.asList(file.getAbsolutePath())));
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size() + (showCamera ? 1 : 0);
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = new LinearLayout(MultiImageSelectorActivity.this);
			row.setPadding(16, 8, 16, 8);
			ImageView thumb = new ImageView(MultiImageSelectorActivity.this);
			int size = (int) (64 * getResources().getDisplayMetrics().density);
			row.addView(thumb, new LinearLayout.LayoutParams(size, size));
			TextView name = new TextView(MultiImageSelectorActivity.this);
			name.setPadding(16, 0, 0, 0);
			name.setGravity(android.view.Gravity.CENTER_VERTICAL);
			row.addView(name, new LinearLayout.LayoutParams(0, size, 1));
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			if (showCamera && position == 0) {
				thumb.setImageResource(android.R.drawable.ic_menu_camera);
				name.setText("拍照");
				return row;
			}
			File file = images.get(position - (showCamera ? 1 : 0));
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 8;
			thumb.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath(), opts));
			name.setText(file.getName());
			return row;
		}
	}
}
