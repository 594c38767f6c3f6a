package com.umeng.common;

/** Stand-in for the umeng SDK's log: the lines go to the Android log. */
public final class Log {
	public static void e(String tag, String message) {
		android.util.Log.e(tag, message);
	}
}
