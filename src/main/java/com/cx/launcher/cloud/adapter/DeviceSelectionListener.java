/*
 * DeviceGridAdapter makes these calls after each toggle: first the one for the device, then the
 * totals.
 */
package com.cx.launcher.cloud.adapter;

/** 本机设备的勾选：一台的勾选变了，以及勾了几台、是否全选 */
public interface DeviceSelectionListener {
	void onItemStateChanged(int deviceIndex, boolean selected);

	void onSelectionChanged(int total, boolean selectAll);
}
