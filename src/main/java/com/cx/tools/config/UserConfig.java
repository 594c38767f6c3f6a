/*
 * Gives this install a lasting id: init reads it from the private preferences, or makes a new one
 * and saves it, then keeps it in userId for others to read.
 */
package com.cx.tools.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** This install's user id, made once and kept in the preferences. */
public final class UserConfig {
	/**
	 * Null until init has run.
	 */
	public static String userId;

	public static synchronized void init(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("user_config", Context.MODE_PRIVATE);
		String id = prefs.getString("userId", null);
		if (id == null) {
			// A random UUID with its dashes removed: 32 hex characters.
			id = UUID.randomUUID().toString().replace("-", "");
			// commit writes at once, so the id is saved before anything uses it.
			prefs.edit().putString("userId", id).commit();
		}
		userId = id;
	}
}
