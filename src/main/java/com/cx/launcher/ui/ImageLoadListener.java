package com.cx.launcher.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** 背景图载入后铺到热门页的根视图上 */
class ImageLoadListener extends SimpleImageLoadingListener {
	private final HottestActivity activity;
	private final View target;

	ImageLoadListener(HottestActivity activity, View target) {
		this.activity = activity;
		this.target = target;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null && !activity.isFinishing())
			target.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), loadedImage));
	}
}
