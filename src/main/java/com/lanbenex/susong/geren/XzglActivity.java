/*
 * Shows the files found in the "tdh" folder under external storage as a download list. onCreate
 * inflates the layout and calls init, which wires the back button and title, then checks the
 * storage state. Only when storage is mounted does getFiles fill listData, after which the list is
 * handed to a WjAdapter. Otherwise a toast is shown and the list gets no adapter. getFiles relies
 * on filePath having been looked up first, since it writes the folder path into that view.
 */
package com.lanbenex.susong.geren;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.FileItem;
import com.lanbenex.susong.util.FileUtils;
import com.lanbenex.susong.view.WjAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class XzglActivity extends Activity {
	private ImageView back;// 返回按钮
	private TextView title;
	private ListView listView;// 下载文书列表
	private TextView filePath;// 显示文书下载路径
	private WjAdapter adapter;
	private ArrayList<FileItem> listData = new ArrayList<FileItem>();
	private File[] currentFiles;
	private FileUtils fileUtils = new FileUtils();
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xzgl);
		init();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.xzgl);
		listView = (ListView) findViewById(R.id.listView);
		filePath = (TextView) this.findViewById(R.id.wjwz);
		// The adapter is created only after getFiles has filled listData, so the list shows every
		// file at once.
		if (ExistSDCard()) {
			getFiles();
			adapter = new WjAdapter(this, listData);
			listView.setAdapter(adapter);
		} else {
			Toast.makeText(this, "没有检测到SD卡,请检查是否插入SD卡！", Toast.LENGTH_LONG)
					.show();
		}

	}

	private void getFiles() {
		/******** 获取内置SD卡各部分的文件路径 ********/
		String sdpath = Environment.getExternalStorageDirectory() + "/";
		String mSavePath = sdpath + "tdh";
		filePath.setText("文件存放的位置：" + mSavePath);
		/******** 获取文件夹中的文件 ********/
		File wenshu = new File(mSavePath);
		// When the folder is missing it is created and the list stays empty. mkdir makes only the
		// last folder level.
		if (wenshu.exists()) {
			currentFiles = wenshu.listFiles();
			// listFiles returns null if the path is not a directory or cannot be read, so the null
			// check ends the loop at once.
			for (int i = 0; currentFiles != null && i < currentFiles.length; i++) {
				FileItem item = new FileItem();
				item.setFileName(currentFiles[i].getName());
				FileInputStream fis = null;
				// Each file is opened and closed without being read. A file that fails to open is
				// still added under its name, and the exception is only printed.
				try {
					fis = new FileInputStream(currentFiles[i]);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					try {
						if (fis != null)
							fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				listData.add(item);
			}
		} else {
			if (!wenshu.exists())
				wenshu.mkdir();
		}

	}

	// 判断手机是否具有SD卡
	private boolean ExistSDCard() {
		return Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}
}
