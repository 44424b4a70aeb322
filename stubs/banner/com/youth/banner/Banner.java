/*
 * Stand-in for com.youth.banner.Banner of the Banner library 1.4.x (com.youth.banner), which no
 * registry here serves (the served 2.x has another API). Written from MainActivity's calls, in
 * the 1.4 builder form: setImages, setBannerTitles, setBannerStyle, setDelayTime, setImageLoader,
 * start, setOnBannerListener, startAutoPlay, stopAutoPlay. It shows one image at a time through
 * the ImageLoader, with its title and an indicator, turns to the next every delay while auto-play
 * runs, and a tap (performClick) calls OnBannerClick with the shown image's position.
 */
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

	private final List<Object> imageUrls = new ArrayList<Object>();
	private final List<String> titles = new ArrayList<String>();
	private int bannerStyle = BannerConfig.CIRCLE_INDICATOR;
	private int delayTime = BannerConfig.TIME;
	private ImageLoader imageLoader;
	private OnBannerListener listener;
	private int current;
	private boolean autoPlay;

	private final ImageView imageView;
	private final TextView titleView;
	private final TextView indicatorView;

	private final Runnable task = new Runnable() {
		@Override
		public void run() {
			if (imageUrls.size() > 1) {
				show((current + 1) % imageUrls.size());
			}
			if (autoPlay) {
				postDelayed(this, delayTime);
			}
		}
	};

	public Banner(Context context) {
		this(context, null);
	}

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		LinearLayout bar = new LinearLayout(context);
		bar.setBackgroundColor(0x44000000);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (6 * getResources().getDisplayMetrics().density);
		bar.setPadding(pad * 2, pad, pad * 2, pad);
		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setSingleLine(true);
		bar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		indicatorView = new TextView(context);
		indicatorView.setTextColor(Color.WHITE);
		bar.addView(indicatorView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		// Taps are taken on the whole banner in this stub; in Banner 1.4.x the listener is set on
		// each page's image and the pages can also be swiped, which this stub does not support.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null && current < imageUrls.size()) {
					listener.OnBannerClick(current);
				}
			}
		});
	}

	public Banner setImages(List<?> imageUrls) {
		this.imageUrls.clear();
		this.imageUrls.addAll(imageUrls);
		return this;
	}

	public Banner setBannerTitles(List<String> titles) {
		this.titles.clear();
		this.titles.addAll(titles);
		return this;
	}

	public Banner setBannerStyle(int bannerStyle) {
		this.bannerStyle = bannerStyle;
		return this;
	}

	public Banner setDelayTime(int delayTime) {
		this.delayTime = delayTime;
		return this;
	}

	public Banner setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
		return this;
	}

	public Banner setOnBannerListener(OnBannerListener listener) {
		this.listener = listener;
		return this;
	}

	/** Shows the first image; auto-play starts with it. */
	public Banner start() {
		show(0);
		startAutoPlay();
		return this;
	}

	public void startAutoPlay() {
		autoPlay = true;
		removeCallbacks(task);
		postDelayed(task, delayTime);
	}

	public void stopAutoPlay() {
		autoPlay = false;
		removeCallbacks(task);
	}

	private void show(int position) {
		current = position;
		if (position >= imageUrls.size()) {
			titleView.setText("");
			indicatorView.setText("");
			return;
		}
		if (imageLoader != null) {
			imageLoader.displayImage(getContext(), imageUrls.get(position), imageView);
		}
		boolean withTitle = bannerStyle == BannerConfig.NUM_INDICATOR_TITLE
				|| bannerStyle == BannerConfig.CIRCLE_INDICATOR_TITLE
				|| bannerStyle == BannerConfig.CIRCLE_INDICATOR_TITLE_INSIDE;
		titleView.setText(withTitle && position < titles.size() ? titles.get(position) : "");
		if (bannerStyle == BannerConfig.NUM_INDICATOR || bannerStyle == BannerConfig.NUM_INDICATOR_TITLE) {
			indicatorView.setText((position + 1) + "/" + imageUrls.size());
		} else if (bannerStyle == BannerConfig.NOT_INDICATOR) {
			indicatorView.setText("");
		} else {
			// Circle styles are drawn here as a text row of filled and hollow dots, whereas Banner
			// 1.4.x shows the indicator as a row of image views.
			StringBuilder dots = new StringBuilder();
			for (int i = 0; i < imageUrls.size(); i++) {
				dots.append(i == position ? '●' : '○');
			}
			indicatorView.setText(dots);
		}
	}
}
