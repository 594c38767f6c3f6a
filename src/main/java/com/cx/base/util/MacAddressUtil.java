/*
 * Reads the Wi-Fi MAC address through WifiManager.
 */
package com.cx.base.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/** 本机 Wi-Fi 的 MAC 地址，读不到时为空串 */
public final class MacAddressUtil {
	public static String getMacAddress(Context context) {
		// Uses the application context, so the system service holds no activity.
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		String mac = info == null ? null : info.getMacAddress();
		// Any missing piece gives "", never null.
		return mac == null ? "" : mac;
	}
}
