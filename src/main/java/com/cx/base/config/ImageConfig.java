/*
 * Records the screen size and sets up the shared image loader with its default configuration, once
 * per process.
 */
package com.cx.base.config;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** Sets up the image loader that the screens show pictures with, and keeps the screen's width and height in pixels. */
public final class ImageConfig {
	/**
	 * Zero until init runs, then fixed at the values from that moment, so a later rotation is not
	 * reflected here.
	 */
	public static int screenWidth;
	public static int screenHeight;
	/** How the screens show local pictures: cached in memory, scaled to the view. */
	public static final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.considerExifParams(true).build();

	public static void init(Context context) {
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		// The isInited guard keeps repeat calls from configuring the singleton loader a second
		// time.
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
	}
}
