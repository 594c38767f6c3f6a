/*
 * init must run before context is read, otherwise the field is still null.
 */
package com.cx.module.data;

import android.content.Context;

/** Holds the application context the data module reads the phone's data with. */
public final class DataManager {
	public static Context context;

	public static void init(Context context) {
		// Storing the application context keeps this static field from holding an Activity.
		DataManager.context = context.getApplicationContext();
	}
}
