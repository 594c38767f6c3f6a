/*
 * Wraps a listener and forwards each call through a main-looper Handler. The listener therefore
 * always runs later on the UI thread, even when the call already came from it.
 */
package com.cx.tidy.photo.ui;

import android.os.Handler;
import android.os.Looper;

/** 在主线程上转告照片的变化 */
public class PhotoChangeWrapper implements PhotoChangeListener {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final PhotoChangeListener listener;

	public PhotoChangeWrapper(PhotoChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPhotosChanged() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onPhotosChanged();
			}
		});
	}
}
