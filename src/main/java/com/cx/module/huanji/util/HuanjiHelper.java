/*
 * Keeps one process-wide high-performance Wi-Fi lock. init acquires it once and ignores later
 * calls until clear releases it. Both methods lock on the class, so the static field cannot be
 * acquired twice or released twice.
 */
package com.cx.module.huanji.util;

import android.content.Context;
import android.net.wifi.WifiManager;

/** 换机页开着时持有 Wi-Fi 锁，关屏时 Wi-Fi 也不睡，传输不断。 */
public final class HuanjiHelper {
	private static WifiManager.WifiLock wifiLock;

	private HuanjiHelper() {
	}

	public static synchronized void init(Context context) {
		if (wifiLock == null) {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			wifiLock = wifi.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "huanji");
			wifiLock.acquire();
		}
	}

	public static synchronized void clear() {
		if (wifiLock != null) {
			wifiLock.release();
			wifiLock = null;
		}
	}
}
