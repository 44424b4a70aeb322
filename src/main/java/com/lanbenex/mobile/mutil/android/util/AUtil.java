package com.lanbenex.mobile.mutil.android.util;

import android.util.Log;

/**
 * 工具方法类
 */
public class AUtil {
	/**
	 * 打印调试信息 ，这里进行了简单的封装，可以修改为更专业的打印方式
	 * 
	 * @param debug
	 *            String 调试信息
	 * @param isDebug
	 *            boolean 是否开启调试模式
	 */
	public static void printDebugInfo(String debug, boolean isDebug) {
		// Logs at info level under tag "DEBUG", only when isDebug is true.
		if (isDebug) {
			Log.i("DEBUG", debug);
		}
	}
}
