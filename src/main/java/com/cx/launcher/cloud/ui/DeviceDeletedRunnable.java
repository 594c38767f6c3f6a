/*
 * Meant to run off the UI thread after a device is deleted. It drops that device's local cache
 * and, if any devices remain, saves the remaining list for the current account.
 */
package com.cx.launcher.cloud.ui;

import com.cx.launcher.cloud.model.CloudDevice;

import java.util.List;

/** 删掉设备之后（后台）：去掉它在本机的缓存，记下剩下的设备 */
class DeviceDeletedRunnable implements Runnable {
	private final CloudMainActivity activity;
	private final CloudDevice device;
	private final List devices;

	/**
	 * The device and list are read once, at construction; the list is the activity's own object,
	 * so later edits to it are seen when run executes.
	 */
	DeviceDeletedRunnable(CloudMainActivity activity) {
		this.activity = activity;
		this.device = activity.selectedDevice;
		this.devices = activity.devices;
	}

	@Override
	public void run() {
		activity.backupManager.deleteDevice(device);
		if (devices.size() > 0)
			activity.backupManager.saveDevices(activity.accountManager.getAccount(), devices);
	}
}
