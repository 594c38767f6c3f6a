/*
 * Shows and fetches web images through Universal Image Loader, and sets a local picture as the
 * home-screen wallpaper. ImageLoader must be given its configuration before displayImage or
 * loadImage is called.
 */
package com.cx.module.launcher.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;

/** 网络图片：Universal Image Loader 下载、缓存后显示；本地图片设为壁纸 */
public final class ImageUtils {
	/**
	 * The two image methods share one options object, so a picture loaded by one is cached in
	 * memory and on disk for the other.
	 */
	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).build();

	public static void displayImage(ImageView view, String url) {
		ImageLoader.getInstance().displayImage(url, view, OPTIONS);
	}

	/** 把图片按屏幕宽高缩小后设为桌面壁纸；读不出图片、没有壁纸服务时返回 false */
	public static boolean setWallpaper(Context context, String path, int width, int height) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the picture's size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// For a missing or unreadable file the size stays non-positive, so the method returns
		// false early.
		if (options.outWidth <= 0 || options.outHeight <= 0)
			return false;
		// The smaller of the two ratios keeps the picture at least screen-sized. For example,
		// 4320×7680 into 1080×1920 gives min(4, 4) = 4, and 4000×3000 gives min(3, 1) = 1. The
		// decoder rounds a size of 3 down to 2. Math.max(1, …) keeps a width or height of 0 from
		// dividing by zero.
		options.inSampleSize = Math.max(1, Math.min(options.outWidth / Math.max(1, width), options.outHeight / Math.max(1, height)));
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null)
			return false;
		try {
			// An IOException from setBitmap is thrown to the caller. Only a LinkageError is turned
			// into false.
			WallpaperManager.getInstance(context).setBitmap(bitmap);
			return true;
		} catch (LinkageError e) {
			// The wallpaper service's classes are missing (as under Robolectric on SDK 35).
			return false;
		}
	}

	/** Fetches a picture (cached as displayImage does); the listener gets the Bitmap. */
	public static void loadImage(String url, ImageLoadingListener listener) {
		// This returns at once. The listener is called later, when loading finishes or fails.
		ImageLoader.getInstance().loadImage(url, OPTIONS, listener);
	}
}
