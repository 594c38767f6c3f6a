/*
 * Keeps the last Toast so that show can cancel it before making the next one. cancel does nothing
 * when no toast is held.
 */
package com.cx.module.photo.ui;

import android.content.Context;
import android.widget.Toast;

/** 一次只显示一条提示，新的替掉旧的 */
public class Toaster {
	private final Context context;
	private Toast toast;

	public Toaster(Context context) {
		this.context = context;
	}

	public void show(String text) {
		cancel();
		toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.show();
	}

	public void cancel() {
		if (toast != null)
			toast.cancel();
		toast = null;
	}
}
