package com.lanbenex.susong.util;

import android.util.Base64;

public class Base64Helper {
	/**
	 * Base64编码
	 *
	 * @param src
	 *            待编码字符串
	 * @return 返回编码后的字符串
	 */
	public static String encode(String src) {
		// DEFAULT wraps output into lines; the breaks are stripped to give one line.
		return Base64.encodeToString(src.getBytes(), Base64.DEFAULT).replace("\n","").replace("\r","");
	}

	/***
	 * Base64解码
	 *
	 * @param src
	 *            待解码字符串
	 * @return 返回解码后的字符串，失败时返回空字符串
	 */
	public static String decode(String src) {
		// Also returned on failure, so bad input looks the same as empty input.
		String res = "";
		try {
			byte[] data = Base64.decode(src, Base64.DEFAULT);
			res = new String(data, "UTF8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
}
