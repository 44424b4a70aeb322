package com.lanbenex.susong.fydt;

import android.content.Context;

import com.lanbenex.mobile.mutil.android.content.MContent.MRow;
import com.lanbenex.susong.splc.SplcAdapter;

import java.util.List;

/**
 * The same MRow rows as SplcAdapter binds: title, "日期:" plus the release time, optional picture.
 */
public class FydtAdapter extends SplcAdapter {

	public FydtAdapter(Context c, List<MRow> appList) {
		super(c, appList);
	}
}
