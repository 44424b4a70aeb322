/*
 * Draws one dot per page of the attached ViewPager's adapter. The dot at index mCurrentPage is
 * filled and the others are outlined. The indicator registers itself as the pager's page-change
 * listener, so onPageSelected moves the filled dot and redraws. Every page callback is then passed
 * on to the optional listener given to setOnPageChangeListener. setViewPager must be called before
 * setCurrentItem, because setCurrentItem reads the pager directly.
 */
package com.lanbenex.susong.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewPager, one per page, the current page's dot filled.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is 3 dp converted to pixels through the screen density, e.g. 6 px at density
		// 2.
		radius = 3 * getResources().getDisplayMetrics().density;
		fillPaint.setColor(Color.WHITE);
		strokePaint.setColor(Color.WHITE);
		strokePaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no pager or adapter yet, the count is 0 and nothing is drawn.
		int count = mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
		float step = radius * 3;
		// Centres the row. Each dot takes step = 3 × radius, so with radius 6, 4 pages and width
		// 300 the row spans 72 px; the first centre is at (300 - 72) / 2 + 6 = 120, and the next
		// ones are at 138, 156 and 174.
		float left = (getWidth() - step * count) / 2 + radius;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * step, cy, radius, i == mCurrentPage ? fillPaint : strokePaint);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Unhooks from the previous pager so that pager no longer drives this indicator.
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// Requires setViewPager to have been called first, otherwise mViewPager is null here.
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		// Only redraws; onDraw reads the adapter's count afresh, so a changed page count shows up
		// here.
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Moves the filled dot to the selected page before passing the event on to mListener.
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
