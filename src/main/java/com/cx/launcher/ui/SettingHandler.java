/*
 * Runs on the main looper and never checks isFinishing, so the wallpaper write and the toast still
 * happen after the screen closes. Only application contexts are used.
 */
package com.cx.launcher.ui;

import android.app.WallpaperManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cx.huanji.StringRes;
import com.cx.module.launcher.util.ToastUtil;
import com.cx.tools.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/** Sets the old phone's wallpaper read by SaveSelectionTask and tells how it went, also after the screen has closed. */
class SettingHandler extends Handler {
	private final ShortCatSysSettingActivity activity;

	SettingHandler(ShortCatSysSettingActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		boolean ok = msg.what == 1;
		// A code 1 without bytes means there is nothing to set and is reported as done. A code 2
		// skips the wallpaper even when bytes are attached.
		if (ok && msg.obj != null) {
			try {
				WallpaperManager.getInstance(activity.getApplicationContext()).setStream(new ByteArrayInputStream((byte[]) msg.obj));
			} catch (IOException e) {
				Logger.error(activity.pageName, "set wallpaper: ", e);
				// A failed setStream turns the toast into the failure message.
				ok = false;
			}
		}
		ToastUtil.show(activity.getApplicationContext(), ok ? StringRes.shortcat_set_done : StringRes.shortcat_set_failed);
	}
}
