package com.lanbenex.mobile.mutil.util;

/**
 * 字符串工具.
 */
public class Util {

	/**
	 * Trimmed text, "" for null (an absent XML attribute or field).
	 */
	public static String trim(String str) {
		return str == null ? "" : str.trim();
	}
}
