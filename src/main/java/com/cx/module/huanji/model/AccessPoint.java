/*
 * Wraps one Wi-Fi scan result for display. It keeps the SSID and raw signal, sets a security class
 * from the capabilities text, and pairs the network with the saved configuration the caller passes
 * in.
 */
package com.cx.module.huanji.model;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * 一个看得到的 Wi-Fi 接入点。security：0 开放，1 WEP，2 WPA/WPA2，3 EAP（列表里不显示）；
 * configuration 是本机保存的同名网络，没有时为 null。
 */
public class AccessPoint {
	public final int security;
	private final String ssid;
	private final int rssi;
	private final WifiConfiguration configuration;

	public AccessPoint(ScanResult result, WifiConfiguration configuration) {
		ssid = result.SSID;
		rssi = result.level;
		String caps = result.capabilities == null ? "" : result.capabilities;
		// EAP is checked before PSK, and PSK before WEP, so the first match wins. A null or empty
		// capabilities string gives 0.
		security = caps.contains("EAP") ? 3 : caps.contains("PSK") ? 2 : caps.contains("WEP") ? 1 : 0;
		this.configuration = configuration;
	}

	public String getSsid() {
		return ssid;
	}

	/** 0（差）到 3（强），不在范围内为 -1 */
	public int getLevel() {
		// An RSSI of Integer.MAX_VALUE is read as out of range and gives -1 without calling
		// WifiManager.
		return rssi == Integer.MAX_VALUE ? -1 : WifiManager.calculateSignalLevel(rssi, 4);
	}

	public WifiConfiguration getConfiguration() {
		return configuration;
	}
}
