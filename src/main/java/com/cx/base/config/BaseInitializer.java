/*
 * Makes sure the user id exists before statistics are sent.
 */
package com.cx.base.config;

import android.content.Context;

import com.cx.tools.config.UserConfig;

/** The main process's base init: the user id that the statistics carry. */
public final class BaseInitializer {
	public static void init(Context context) {
		// Skipped once userId is set, so repeated calls do nothing.
		if (UserConfig.userId == null)
			UserConfig.init(context);
	}
}
