/*
 * Callback for grid deletions that also reports page-count changes and their direction.
 */
package com.cx.launcher.cloud.view;

/** 设备、应用格子的删除，和删除后页数的变化（increased 为页数变多） */
public interface GridStateListener extends DeviceViewListener {
	void onPageCountChanged(int pageOffset, boolean increased);
}
