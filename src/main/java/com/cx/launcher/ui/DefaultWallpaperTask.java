/*
 * Renders the system wallpaper drawable into a bitmap off the main thread. Back on the main
 * thread, it keeps a soft reference to the bitmap in MyApplication.instanceRef and hands it to
 * WallpaperLoadTask.show.
 */
package com.cx.launcher.ui;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.cx.module.photo.MyApplication;

import java.lang.ref.SoftReference;

/** Without the old phone's wallpaper, this phone's own is drawn once, kept in MyApplication.instanceRef and shown. */
class DefaultWallpaperTask extends AsyncTask<Void, Void, Bitmap> {
	private final BaseDeviceActivity activity;

	DefaultWallpaperTask(BaseDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		Drawable wallpaper = WallpaperManager.getInstance(activity).getDrawable();
		// With no wallpaper drawable there is nothing to draw, and show() ignores the null.
		if (wallpaper == null)
			return null;
		// Drawables without an intrinsic size report -1, and createBitmap rejects sizes below 1,
		// so each side is clamped to at least 1 pixel.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, wallpaper.getIntrinsicWidth()), Math.max(1, wallpaper.getIntrinsicHeight()),
				Bitmap.Config.ARGB_8888);
		wallpaper.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		wallpaper.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null)
			MyApplication.instanceRef = new SoftReference<Bitmap>(bitmap);
		WallpaperLoadTask.show(activity, bitmap);
	}
}
