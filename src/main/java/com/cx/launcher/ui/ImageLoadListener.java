/*
 * Sets the loaded bitmap as the background of the target view given at construction, not of the
 * view the loader passes in.
 */
package com.cx.launcher.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** 背景图载入后铺到页面（热门、游戏文件夹）的背景视图上 */
public class ImageLoadListener extends SimpleImageLoadingListener {
	private final Activity activity;
	private final View target;

	public ImageLoadListener(Activity activity, View target) {
		this.activity = activity;
		this.target = target;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Skips a null bitmap and a finishing activity, so a late load never touches a closing
		// screen's views.
		if (loadedImage != null && !activity.isFinishing())
			target.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), loadedImage));
	}
}
