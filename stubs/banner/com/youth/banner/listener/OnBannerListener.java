/*
 * Stand-in for com.youth.banner.listener.OnBannerListener of the Banner library 1.4.x
 * (com.youth.banner), which no registry here serves: the 1.4 form the app implements.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
	/** The banner image at position (0-based, in setImages order) was tapped. */
	void OnBannerClick(int position);
}
