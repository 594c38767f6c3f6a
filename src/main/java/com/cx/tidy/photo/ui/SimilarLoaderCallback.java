/*
 * Regrouping comes before showContent, so the list is shown with the rows left after the delete.
 */
package com.cx.tidy.photo.ui;

/** 相似照片删了以后重新分行、显示 */
public class SimilarLoaderCallback implements PhotoChangeListener {
	private final CheckImgSimilarActivity activity;

	SimilarLoaderCallback(CheckImgSimilarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPhotosChanged() {
		activity.regroupPhotos();
		activity.showContent();
	}
}
