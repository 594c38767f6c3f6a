/*
 * Turns an event name and its key/value strings into one JSON record and hands it to
 * LogUploader.append, which stores it for upload. init must run first, because track drops every
 * event while no context is set.
 */
package com.cx.tools.log;

import android.app.Application;
import android.content.Context;

import com.cx.tools.upload.LogUploader;

import org.json.JSONException;
import org.json.JSONObject;

/** The app's statistics: each event, with its key/value pairs, goes into the log that CXLogService uploads. */
public final class EventTracker {
	private static Context context;

	public static void init(Application application) {
		context = application.getApplicationContext();
	}

	/** keyValues: key, value, key, value... */
	public static void track(String event, String... keyValues) {
		if (context == null)
			return;
		try {
			JSONObject record = new JSONObject().put("event", event);
			// Pairs are read two at a time, and an odd last key has no value, so it is skipped;
			// for example ("a", "1", "b") stores only a=1.
			for (int i = 0; i + 1 < keyValues.length; i += 2)
				record.put(keyValues[i], keyValues[i + 1]);
			LogUploader.append(context, record);
		} catch (JSONException e) {
			Logger.error("EventTracker", "track ", event, e);
		}
	}

	/** The same, with the keys and their values in two arrays. */
	public static void track(String event, String[] keys, String[] values) {
		// values must be at least as long as keys; any extra values are ignored.
		String[] keyValues = new String[keys.length * 2];
		for (int i = 0; i < keys.length; i++) {
			keyValues[2 * i] = keys[i];
			keyValues[2 * i + 1] = values[i];
		}
		track(event, keyValues);
	}
}
