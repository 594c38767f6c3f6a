package com.cx.module.launcher.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/** 网络图片：Universal Image Loader 下载、缓存后显示 */
public final class ImageUtils {
	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).build();

	public static void displayImage(ImageView view, String url) {
		ImageLoader.getInstance().displayImage(url, view, OPTIONS);
	}
}
