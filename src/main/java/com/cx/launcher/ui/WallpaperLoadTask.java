/*
 * Decodes the file off the main thread, then shows the bitmap and keeps a soft reference to it in
 * activity.cachedBitmap. show is static, so DefaultWallpaperTask reuses it.
 */
package com.cx.launcher.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;

import com.cx.huanji.IdRes;

import java.io.File;
import java.lang.ref.SoftReference;

/** Decodes the old phone's wallpaper (received with its settings) and lays it behind its launcher pages. */
class WallpaperLoadTask extends AsyncTask<Void, Void, Bitmap> {
	private final BaseDeviceActivity activity;
	private final File file;

	WallpaperLoadTask(BaseDeviceActivity activity, File file) {
		this.activity = activity;
		this.file = file;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		// decodeFile returns null for a missing or undecodable file, and show then ignores it.
		return BitmapFactory.decodeFile(file.getPath());
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		show(activity, bitmap);
		if (bitmap != null)
			activity.cachedBitmap = new SoftReference(bitmap);
	}

	static void show(BaseDeviceActivity activity, Bitmap bitmap) {
		// Nothing is shown for a null bitmap or a finishing activity. Otherwise the cover view is
		// made visible before the background is set.
		if (bitmap == null || activity.isFinishing())
			return;
		activity.findViewById(IdRes.wallpage_cover).setVisibility(View.VISIBLE);
		activity.pageBackground.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), bitmap));
	}
}
