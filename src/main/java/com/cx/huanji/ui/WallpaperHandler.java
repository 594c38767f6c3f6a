/*
 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
 * creates it. The obj of message 0 must be an ImageItem, and codes other than 0, 1 and 3 are
 * ignored.
 */
package com.cx.huanji.ui;

import android.os.Handler;
import android.os.Message;

import com.cx.huanji.StringRes;
import com.cx.module.data.model.ImageItem;
import com.cx.module.launcher.util.ToastUtil;

/** Message 0 (obj the picture): set it as the wallpaper; 1: it was set; 3: it failed. */
class WallpaperHandler extends Handler {
	private final ChooseImageActivity activity;

	WallpaperHandler(ChooseImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.checkImageValid(activity, ((ImageItem) msg.obj).getPath());
		} else if (msg.what == 1) {
			ToastUtil.show(activity, StringRes.wallpaper_set_success);
		} else if (msg.what == 3) {
			ToastUtil.show(activity, StringRes.wallpaper_set_fail);
		}
	}
}
