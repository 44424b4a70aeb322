/*
 * Static, process-wide holders for the current case's lsh and related lists, shared between
 * screens.
 */
package com.lanbenex.susong.data;

import com.lanbenex.susong.entity.TsdmItem;

import java.util.ArrayList;
import java.util.HashMap;

public class AjConfig {
	/* 流水号 */
	public static String lsh;
	public static ArrayList<HashMap<String, String>> dataList = new ArrayList<>();
	public static ArrayList<String> sqrxhList = new ArrayList<>();
	public static ArrayList<TsdmItem> tsdmitems = new ArrayList<>();

}
