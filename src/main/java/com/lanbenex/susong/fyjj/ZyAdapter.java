package com.lanbenex.susong.fyjj;

import android.content.Context;

import com.lanbenex.mobile.mutil.android.content.MContent.MRow;
import com.lanbenex.susong.splc.SplcAdapter;

import java.util.List;

/**
 * The entries of the court introduction's switcher: the same MRow rows as SplcAdapter binds.
 */
public class ZyAdapter extends SplcAdapter {

	public ZyAdapter(Context c, List<MRow> appList) {
		super(c, appList);
	}
}
