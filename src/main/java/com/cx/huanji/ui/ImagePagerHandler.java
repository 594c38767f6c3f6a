/*
 * Runs on the handler's thread: message 0 starts setting the wallpaper, and the outcome messages
 * show a toast; codes other than 0, 1 and 3 are ignored.
 */
package com.cx.huanji.ui;

import android.os.Handler;
import android.os.Message;

import com.cx.huanji.StringRes;
import com.cx.module.launcher.util.ToastUtil;

/** Message 0: set the shown picture as the wallpaper; 1: it was set; 3: it failed. */
class ImagePagerHandler extends Handler {
	private final ImagePagerActivity activity;

	ImagePagerHandler(ImagePagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0)
			activity.setWallpaper();
		else if (msg.what == 1)
			ToastUtil.show(activity, StringRes.wallpaper_set_success);
		else if (msg.what == 3)
			ToastUtil.show(activity, StringRes.wallpaper_set_fail);
	}
}
