/*
 * Holds the game scan state in a volatile field, which ApkDataManager.scan writes and other
 * threads read through getState.
 */
package com.cx.module.data.apk;

import android.content.Context;

/** 本机游戏扫描（ApkDataManager.scan）的状态，正在扫时不再开一次 */
public class ApkMonitor {
	private static ApkMonitor instance;
	volatile ApkState state = ApkState.IDLE;

	public static synchronized ApkMonitor getInstance(Context context) {
		if (instance == null)
			instance = new ApkMonitor();
		return instance;
	}

	public ApkState getState() {
		return state;
	}
}
