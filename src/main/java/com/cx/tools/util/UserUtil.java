/*
 * Hands out a new UserChecker on every call; nothing is cached.
 */
package com.cx.tools.util;

import android.content.Context;

import com.cx.tools.user.UserChecker;

public final class UserUtil {
	public static UserChecker getUserChecker(Context context) {
		return new UserChecker(context);
	}
}
