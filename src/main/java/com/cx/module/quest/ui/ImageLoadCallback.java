/*
 * Universal Image Loader listener that puts the finished bitmap into the given QuestDocActivity's
 * adImage. The other loading callbacks keep SimpleImageLoadingListener's empty defaults.
 */
package com.cx.module.quest.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** Shows the e-book ad's picture once the image loader has it. */
class ImageLoadCallback extends SimpleImageLoadingListener {
	private final QuestDocActivity activity;

	ImageLoadCallback(QuestDocActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
		activity.adImage.setImageBitmap(bitmap);
	}
}
