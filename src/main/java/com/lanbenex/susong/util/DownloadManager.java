/*
 * Downloads a file by HTTP POST into a "tdh" folder on external storage while a progress dialog is
 * shown, then opens it. showDownloadDialog shows the dialog and starts a background thread. That
 * thread writes mSavePath, length and progress and posts message codes to mHandler. The handler,
 * bound to the Looper of the thread that built this object, moves the bar. On finish it opens an
 * html file in WebViewActivity and other files through FileUtils.openFile. Codes 3 and 4 show
 * error toasts.
 */
package com.lanbenex.susong.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lanbenex.susong.R;
import com.lanbenex.susong.WebViewActivity;
import com.lanbenex.susong.http.CustomerHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;

public class DownloadManager {
	private Context mContext;

	private String fileName;
	private String url;

	private String mSavePath;
	private int progress;
	/**
	 * Checked before each write; when true the loop stops and no finish message is sent.
	 */
	private boolean cancelUpdate = false;

	/**
	 * Codes 1 and 2 are named; 3 (server error) and 4 (bad address) are used as literals.
	 */
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	/**
	 * Taken from the response's Content-Length; getContentLength gives a negative value when that
	 * length is unknown.
	 */
	private int length;

	private Dialog mDownloadDialog;
	private ProgressBar mProgress;
	private FileUtils fu = new FileUtils();

	public DownloadManager(Context mContext, String url, String fileName) {
		this.url = url;
		this.mContext = mContext;
		this.fileName = fileName;
	}

	public void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("正在下载");

		LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);

		builder.setView(v);

		mDownloadDialog = builder.create();
		mDownloadDialog.show();

		downloadApk();
	}

	private void downloadApk() {
		new downloadThread().start();
	}

	private class downloadThread extends Thread {
		@Override
		public void run() {
			try {
				// If storage is not mounted, nothing is downloaded and no message is sent; only
				// the dialog closes.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String sdpath = Environment.getExternalStorageDirectory()
							+ "/";
					mSavePath = sdpath + "tdh";
					if (null == url) {
						mHandler.sendEmptyMessage(4);
					} else {
						// 生成一个http post 请求
						HttpPost request = new HttpPost(url);
						HttpClient httpClient = CustomerHttpClient
								.getHttpClient();
						// 执行这个请求，返回响应
						HttpResponse response = httpClient.execute(request);
						// 查看返回的状态码
						if (response.getStatusLine().getStatusCode() == 200) {
							HttpEntity entity = response.getEntity();

							// 指定内容的返回
							InputStream is = entity.getContent();
							FileOutputStream fos = null;
							try {
							length = (int) entity.getContentLength();

							File file = new File(mSavePath);
							if (!file.exists()) {
								// mkdir creates only the last folder level.
								file.mkdir();
							}

							File apkFile = new File(mSavePath, fileName);
							fos = new FileOutputStream(apkFile);
							int count = 0;

							byte[] buf = new byte[1024];
							long star = System.currentTimeMillis();
							int len = 0;
							while ((len = is.read(buf)) != -1) {
								if (cancelUpdate == true) {
									break;
								}
								fos.write(buf, 0, len);
								count += len;

								// For example, 51200 bytes read of 102400 gives 50.
								progress = (int) (((float) count / length) * 100);
								// Progress is posted at most about once a second, so the bar can
								// jump and may not reach 100.
								if ((System.currentTimeMillis() - star) > 1000) {
									star = System.currentTimeMillis();
									mHandler.sendEmptyMessage(DOWNLOAD);
								}
							}
							// Finish is reported only when the stream reached its end. A cancel
							// sends nothing.
							if (len == -1) {
								mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							}
							} finally {
								// The nested finally closes the input stream even if closing the
								// output throws.
								try {
									if (fos != null) {
										fos.close();
									}
								} finally {
									is.close();
								}
							}
						} else {
							mHandler.sendEmptyMessage(3);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(3);
			}

			// Reached after success, error or unmounted storage, so the dialog closes in each of
			// these cases.
			mDownloadDialog.dismiss();
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				// 启动文件工具通过扩展集打开文件

				if (length != 0
						&& "html".equals(fileName
								.substring(fileName.lastIndexOf(".") + 1))) {
					Toast.makeText(mContext,
							fileName + "" + "已经成功下载到tdh文件夹下面", Toast.LENGTH_LONG)
							.show();
					// 跳转到webview显示
					Intent intent = new Intent(mContext, WebViewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", mSavePath + "/" + fileName);
					bundle.putString("from", "cpws");
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				} else if (length != 0) {
					Toast.makeText(mContext,
							fileName + "" + "已经成功下载到tdh文件夹下面", Toast.LENGTH_LONG)
							.show();
					Intent intent = FileUtils.openFile(fileName);
					if (null != intent) {
						mContext.startActivity(intent);
					}
				} else if (length == 0) {
					Toast.makeText(mContext, "文书无数据，无法查看！",
							Toast.LENGTH_LONG).show();
					File file = new File(mSavePath, fileName);
					file.delete();
				}

				break;
			case 3:
				Toast.makeText(mContext, "服务器异常,无法查看！", Toast.LENGTH_LONG)
						.show();
				break;
			case 4:
				Toast.makeText(mContext, "网络地址不正确，无法查看！", Toast.LENGTH_LONG)
						.show();
				break;
			}
		}
	};
}
