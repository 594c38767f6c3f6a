/*
 * Every Context argument is ignored, and nothing reaches umeng's servers.
 */
package com.umeng.analytics;

import android.content.Context;

import com.cx.tools.log.EventTracker;

/** Stand-in for the umeng analytics agent: events go to the app's own EventTracker. */
public final class MobclickAgent {
	public static void onEvent(Context context, String event) {
		EventTracker.track(event);
	}

	public static void onPageStart(String page) {
		EventTracker.track("page-start", "page", page);
	}

	public static void onPageEnd(String page) {
		EventTracker.track("page-end", "page", page);
	}

	public static void onResume(Context context) {
		EventTracker.track("session-resume");
	}

	public static void onPause(Context context) {
		EventTracker.track("session-pause");
	}
}
