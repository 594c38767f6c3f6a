/*
 * Shows toasts, maps the network state to a number, and reads and writes typed values in the
 * private preferences file that prefs opens on each access. Writes use apply, which updates memory
 * at once and saves to disk in the background, so a reader in the same process sees a new value
 * right away.
 */
package com.cx.tools.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.cx.tools.net.NetworkUtil;

/** Short notices, and the app's small saved values (the preferences file "cx_prefs"). */
public final class MessageNotifier {
	public static void show(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/** 0 没有网络，1 Wi-Fi，2 其他网络 */
	public static int getNetworkState(Context context) {
		// The Wi-Fi check runs only once a connection is known, so the result is always 0, 1 or 2.
		return !NetworkUtil.isNetworkAvailable(context) ? 0 : NetworkUtil.isWifiConnected(context) ? 1 : 2;
	}

	/**
	 * defValue is unboxed to a boolean, so it must not be null.
	 */
	public static Boolean getBoolean(Context context, String key, Boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	/**
	 * A string made only of spaces does not count as empty.
	 */
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static int getInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).apply();
	}

	public static long getLong(Context context, String key, long defValue) {
		return prefs(context).getLong(key, defValue);
	}

	public static void putLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).apply();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("cx_prefs", Context.MODE_PRIVATE);
	}
}
