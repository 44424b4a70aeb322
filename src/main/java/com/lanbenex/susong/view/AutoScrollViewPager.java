package com.lanbenex.susong.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that, once startAutoScroll() is called, turns to the next page every few seconds and
 * starts again at the first after the last.
 */
public class AutoScrollViewPager extends ViewPager {

	private static final long INTERVAL = 5000;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			int count = getAdapter() == null ? 0 : getAdapter().getCount();
			if (count > 1) {
				setCurrentItem((getCurrentItem() + 1) % count);
			}
			postDelayed(this, INTERVAL);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		removeCallbacks(next);
		postDelayed(next, INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
