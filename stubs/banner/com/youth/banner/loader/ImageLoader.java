/*
 * Stand-in for com.youth.banner.loader.ImageLoader of the Banner library 1.4.x (com.youth.banner),
 * which no registry here serves: written from the app's GlideImageLoader; only displayImage.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Puts the banner's image at path (whatever setImages was given) into the ImageView. */
public abstract class ImageLoader {
	public abstract void displayImage(Context context, Object path, ImageView imageView);
}
