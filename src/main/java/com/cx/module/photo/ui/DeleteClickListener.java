/*
 * Deletes or shares the previewed photo, depending on which button was clicked.
 */
package com.cx.module.photo.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cx.module.photo.PhotoIds;

import java.io.File;

/** 删除当前照片，或把它分享出去 */
public class DeleteClickListener implements View.OnClickListener {
	private final PhotoPreviewActivity activity;

	public DeleteClickListener(PhotoPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only opt_delete deletes. Any other view this listener is attached to shares the photo.
		if (v.getId() == PhotoIds.opt_delete)
			activity.deleteCurrent();
		else
			share(activity, activity.currentItem.getPath());
	}

	static void share(PhotoPreviewActivity activity, String path) {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		activity.startActivity(Intent.createChooser(intent, null));
	}
}
