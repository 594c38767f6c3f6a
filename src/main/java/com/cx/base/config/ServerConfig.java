/*
 * A lazily created singleton that reads string values from a private preferences file; nothing
 * here writes them.
 */
package com.cx.base.config;

import android.content.Context;
import android.content.SharedPreferences;

/** 要报给服务器的用户资料（如手机号 "tel"），存在偏好文件 "server_config" 里 */
public final class ServerConfig {
	private static ServerConfig instance;
	private final SharedPreferences prefs;

	private ServerConfig(Context context) {
		prefs = context.getSharedPreferences("server_config", Context.MODE_PRIVATE);
	}

	public static synchronized ServerConfig getInstance(Context context) {
		// Built from the application context, so the singleton holds no screen's context.
		if (instance == null)
			instance = new ServerConfig(context.getApplicationContext());
		return instance;
	}

	public boolean contains(String key) {
		return prefs.contains(key);
	}

	public String get(String key) {
		// Returns null for a missing key; use contains to tell an absent key from a set one.
		return prefs.getString(key, null);
	}
}
