/*
 * Reads single values from named private preference files, opening the file again through the
 * application context on every call.
 */
package com.cx.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's preferences, read by file name and key. */
public final class PreferenceStore {
	private final Context context;

	private PreferenceStore(Context context) {
		// Keeps the application context, so an activity passed in is not held on to.
		this.context = context.getApplicationContext();
	}

	/**
	 * Each call builds a new store; there is no shared instance.
	 */
	public static PreferenceStore getInstance(Context context) {
		return new PreferenceStore(context);
	}

	public SharedPreferences get(String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public String getString(String file, String key, String def) {
		return get(file).getString(key, def);
	}

	public int getInt(String file, String key, int def) {
		return get(file).getInt(key, def);
	}

	public boolean getBoolean(String file, String key, boolean def) {
		return get(file).getBoolean(key, def);
	}
}
