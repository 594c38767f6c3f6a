/*
 * Names the three states of the invite hotspot side.
 */
package com.cx.module.huanji.state;

/** 邀请装机的热点一侧：READY 时下载地址已可访问 */
public enum HotspotState {
	IDLE, STARTING, READY
}
