package com.lanbenex.fileselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.fileselector.config.FileConfig;
import com.lanbenex.susong.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 文件选择: lists the folders and files of a folder, starting at the storage root. Tapping a
 * folder opens it, "上一级" goes back up, tapping a file ticks or unticks it, and "确定" returns
 * the ticked paths under "result" (ArrayList&lt;String&gt;), the first also under "filepath",
 * with the config's result code (RESULT_OK unless set).
 */
public class FileSelectorActivity extends Activity {

	private FileConfig config;
	private File dir;
	private final List<File> files = new ArrayList<File>();
	private final ArrayList<String> selected = new ArrayList<String>();
	private TextView path;
	private FileAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_selector);
		config = (FileConfig) getIntent().getSerializableExtra("fileConfig");
		if (config == null) {
			config = new FileConfig();
		}
		path = (TextView) findViewById(R.id.file_path);
		ListView list = (ListView) findViewById(R.id.file_list);
		adapter = new FileAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File file = files.get(position);
				if (file == null) {
					open(dir.getParentFile());
				} else if (file.isDirectory()) {
					open(file);
				} else {
					String p = file.getAbsolutePath();
					if (!selected.remove(p)) {
						selected.add(p);
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
		findViewById(R.id.file_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selected.isEmpty()) {
					Toast.makeText(FileSelectorActivity.this, "请选择文件", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent data = new Intent();
				data.putStringArrayListExtra("result", selected);
				data.putExtra("filepath", selected.get(0));
				setResult(config.resultCode, data);
				finish();
			}
		});
		findViewById(R.id.file_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		open(Environment.getExternalStorageDirectory());
	}

	private void open(File folder) {
		dir = folder;
		path.setText(folder.getAbsolutePath());
		files.clear();
		List<File> folders = new ArrayList<File>();
		List<File> plain = new ArrayList<File>();
		File[] all = folder.listFiles();
		if (all != null) {
			Arrays.sort(all);
			for (File f : all) {
				if (f.isHidden()) {
					continue;
				}
				(f.isDirectory() ? folders : plain).add(f);
			}
		}
		if (folder.getParentFile() != null) {
			files.add(null);// 上一级
		}
		files.addAll(folders);
		files.addAll(plain);
		adapter.notifyDataSetChanged();
	}

	private class FileAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CheckedTextView row = (CheckedTextView) LayoutInflater.from(FileSelectorActivity.this)
					.inflate(R.layout.file_selector_item, parent, false);
			File file = files.get(position);
			if (file == null) {
				row.setText("上一级");
				row.setCheckMarkDrawable(null);
			} else if (file.isDirectory()) {
				row.setText(file.getName() + "/");
				row.setCheckMarkDrawable(null);
			} else {
				row.setText(file.getName());
				row.setChecked(selected.contains(file.getAbsolutePath()));
			}
			return row;
		}
	}
}
