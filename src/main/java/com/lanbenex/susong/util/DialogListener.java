package com.lanbenex.susong.util;

/**
 * 对话框回调: a party/agent dialog hands the Dsr or Dlr it built to the screen that opened it.
 */
public interface DialogListener {
	void refreshUI(Object object);
}
