/*
 * The adapters call this after every delete attempt, whether or not anything was removed.
 */
package com.cx.tidy.photo.ui;

/** 照片删掉了，界面要重排 */
public interface PhotoChangeListener {
	void onPhotosChanged();
}
