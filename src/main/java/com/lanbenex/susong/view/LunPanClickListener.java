package com.lanbenex.susong.view;

/**
 * Told the name of the MyLunPanView item that was tapped.
 */
public interface LunPanClickListener {
	void Click(String name);
}
