/*
 * Takes every photo the adapter shows, deletes each one whose path is in the adapter's selection
 * through a new FileManager, then calls toggleMultiCheck and reports the change to dataListener.
 */
package com.cx.module.photo.ui;

import android.view.View;

import com.cx.module.data.model.ImageItem;
import com.cx.module.data.source.FileManager;

/** 多选时删除所选照片（文件和媒体库的行），退出多选后重读 */
public class DeleteOptionClickListener implements View.OnClickListener {
	private final PhotoMainActivity activity;

	DeleteOptionClickListener(PhotoMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		FileManager files = new FileManager(activity);
		for (ImageItem photo : activity.photoAdapter.getPhotos())
			if (activity.photoAdapter.getSelected().contains(photo.getPath()))
				files.delete(photo);
		activity.toggleMultiCheck();
		// This runs last, after the deletions, so the reload reads the media store without the
		// deleted photos.
		activity.dataListener.onPhotosChanged();
	}
}
