package com.lanbenex.susong.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具: the file types that may be uploaded, sizes, picture compression, and the downloaded
 * files in the "tdh" folder (a bare name is looked up there).
 */
public class FileUtils {

	/** 允许上传的文件格式 */
	private static final String[] ALLOWED = { "jpg", "jpeg", "png", "bmp", "gif", "doc", "docx",
			"pdf", "txt", "xls", "xlsx", "wps", "rtf" };
	/** 压缩后图片的最大边长 */
	private static final int MAX_SIDE = 1280;

	/**
	 * Whether the file's extension is one that may be uploaded (case ignored).
	 */
	public static boolean testFileName(String fileName) {
		if (fileName == null) {
			return false;
		}
		int dot = fileName.lastIndexOf('.');
		if (dot < 0 || dot == fileName.length() - 1) {
			return false;
		}
		String ext = fileName.substring(dot + 1).toLowerCase();
		for (String a : ALLOWED) {
			if (a.equals(ext)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Size in bytes; 0 when the file does not exist.
	 */
	public static long getFileSizes(String path) {
		File f = getFile(path);
		return f.exists() ? f.length() : 0;
	}

	/**
	 * Shrinks a picture to at most MAX_SIDE pixels a side as JPEG next to the original; returns
	 * the new path, or "" when the file is no picture.
	 */
	public static String compressFile(String path) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return "";
		}
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return "";
		}
		File src = new File(path);
		String name = src.getName();
		int dot = name.lastIndexOf('.');
		File out = new File(src.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + "_ys.jpg");
		FileOutputStream fos = new FileOutputStream(out);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
		} finally {
			fos.close();
			bitmap.recycle();
		}
		return out.getAbsolutePath();
	}

	/**
	 * An Intent that shows the file in a viewer for its type; null when the file is missing.
	 */
	public static Intent openFile(String path) {
		File file = getFile(path);
		if (!file.exists()) {
			return null;
		}
		String name = file.getName();
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		return intent;
	}

	public static boolean deleteFile(String path) {
		File file = getFile(path);
		return file.exists() && file.delete();
	}

	/** A bare file name is one downloaded into the tdh folder. */
	private static File getFile(String path) {
		File f = new File(path);
		if (f.isAbsolute()) {
			return f;
		}
		return new File(Environment.getExternalStorageDirectory() + "/tdh", path);
	}
}
