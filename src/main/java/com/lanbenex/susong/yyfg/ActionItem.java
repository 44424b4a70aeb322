/*
 * Holds one popup entry's title; toString returns it, and that is the text ArrayAdapter shows for
 * the entry.
 */
package com.lanbenex.susong.yyfg;

/**
 * One entry of AnhaoPopup.
 */
public class ActionItem {

	private CharSequence mTitle;

	public ActionItem(CharSequence title) {
		this.mTitle = title;
	}

	public CharSequence getmTitle() {
		return mTitle;
	}

	@Override
	public String toString() {
		return String.valueOf(mTitle);
	}
}
