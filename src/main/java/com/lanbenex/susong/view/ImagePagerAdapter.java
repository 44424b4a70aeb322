/*
 * Builds a fresh ImageView for each page the ViewPager asks for, stretched to fill the page. The
 * view is removed from the container when the pager drops that page.
 */
package com.lanbenex.susong.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * One page per picture of the carousel's list; the list is read again on notifyDataSetChanged().
 */
public class ImagePagerAdapter extends PagerAdapter {

	private Context context;
	private List<Bitmap> imageList;

	public ImagePagerAdapter(Context context, List<Bitmap> imageList) {
		this.context = context;
		this.imageList = imageList;
	}

	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself, so identity comparison matches each page
		// to its view.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The bitmap list is shared with the caller; after it changes, notifyDataSetChanged must
		// be called so getCount is read again.
		imageView.setImageBitmap(imageList.get(position));
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
