/*
 * The two values ApkDataManager.scan sets on ApkMonitor, before and after a scan.
 */
package com.cx.module.data.apk;

/** 本机游戏的扫描：ING 正在扫，IDLE 没有在扫 */
public enum ApkState {
	IDLE, ING
}
