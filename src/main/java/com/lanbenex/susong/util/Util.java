package com.lanbenex.susong.util;

import android.content.Context;

import java.util.Calendar;

/**
 * 通用工具. trim comes from the mutil Util, so both packages trim the same way.
 */
public class Util extends com.lanbenex.mobile.mutil.util.Util {

	/** 身份证前17位的加权因子 */
	private static final int[] ID_WEIGHT = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** 校验码, indexed by the weighted sum mod 11 */
	private static final char[] ID_CHECK = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	/**
	 * Trimmed text of any value (Editable, view tag, String); "" for null.
	 */
	public static String trimObj(Object obj) {
		return obj == null ? "" : obj.toString().trim();
	}

	/**
	 * 校验18位居民身份证号码: returns "" when it is valid, else the reason.
	 */
	public static String isChinaIDCard(String idCard) {
		String id = trim(idCard).toUpperCase();
		if (id.length() != 18) {
			return "身份证号码长度应该为18位。";
		}
		if (!id.matches("\\d{17}[\\dX]")) {
			return "身份证号码前17位应为数字，最后一位应为数字或X。";
		}
		int year = Integer.parseInt(id.substring(6, 10));
		int month = Integer.parseInt(id.substring(10, 12));
		int day = Integer.parseInt(id.substring(12, 14));
		Calendar birth = Calendar.getInstance();
		birth.setLenient(false);
		birth.clear();
		try {
			birth.set(year, month - 1, day);
			birth.getTime();
		} catch (IllegalArgumentException e) {
			return "身份证出生日期无效。";
		}
		if (year < 1900 || birth.after(Calendar.getInstance())) {
			return "身份证出生日期不在有效范围。";
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * ID_WEIGHT[i];
		}
		if (id.charAt(17) != ID_CHECK[sum % 11]) {
			return "身份证号码校验码错误，不是合法的身份证号码。";
		}
		return "";
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
