package com.umeng.analytics;

import android.content.Context;

import com.cx.tools.log.EventTracker;

/** Stand-in for the umeng analytics agent: events go to the app's own EventTracker. */
public final class MobclickAgent {
	public static void onEvent(Context context, String event) {
		EventTracker.track(event);
	}
}
