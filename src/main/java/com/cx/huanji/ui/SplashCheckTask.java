/*
 * Keeps only the application context, so the thread holds no reference to the activity; the
 * network state is logged as 1 or 0.
 */
package com.cx.huanji.ui;

import android.content.Context;

import com.cx.tools.log.EventTracker;
import com.cx.tools.net.NetworkUtil;

/** 启动统计：记下 app-start（与退出时的 app-end 成对）和当时是否联网 */
class SplashCheckTask extends Thread {
	private final Context context;

	SplashCheckTask(MainActivity activity) {
		context = activity.getApplicationContext();
	}

	@Override
	public void run() {
		EventTracker.track("app-start", "net", NetworkUtil.isNetworkAvailable(context) ? "1" : "0");
	}
}
