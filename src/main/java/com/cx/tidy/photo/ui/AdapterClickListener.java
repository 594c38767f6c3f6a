/*
 * On a tap, finds the first row whose photos contain the tapped photo (the view's tag). It then
 * opens the preview over the photos the activity returns for that row's timestamp, carrying the
 * current selection and its size. A photo found in no row does nothing.
 */
package com.cx.tidy.photo.ui;

import android.view.View;

import com.cx.module.data.model.ImageItem;
import com.cx.module.photo.PhotoGroup;

/** 点一张相似照片：在它那一组里看大图 */
public class AdapterClickListener implements View.OnClickListener {
	private final CheckImgSimilarActivity activity;

	AdapterClickListener(CheckImgSimilarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		for (Object o : activity.adapter.getGroups()) {
			PhotoGroup row = (PhotoGroup) o;
			if (row.getPhotos().contains((ImageItem) v.getTag())) {
				PhotoTidyListeners.preview(activity, activity.photosInGroup(row.getTimestamp()), v,
						activity.adapter.getSelectedPaths(), activity.adapter.checks.getSelectedSize());
				return;
			}
		}
	}
}
