/*
 * Orders photos by modifiedTime, newest first. Long.compare gives the sign without the overflow
 * that subtracting could cause.
 */
package com.cx.module.photo.ui;

import com.cx.module.data.model.ImageItem;

import java.util.Comparator;

/** 新的照片在前 */
public class PhotoTimeComparator implements Comparator<ImageItem> {
	PhotoTimeComparator(PhotoMainActivity activity) {
	}

	@Override
	public int compare(ImageItem a, ImageItem b) {
		return Long.compare(b.modifiedTime, a.modifiedTime);
	}
}
