/*
 * Pairs the sending device with its per-type file groups. The list is stored as passed in, so
 * later changes by the caller show through.
 */
package com.cx.module.huanji.model;

import com.cx.base.model.DeviceInfo;

import java.util.List;

/** 最近一次收到的：发来的手机和按类收到的文件。 */
public class TransferSnapshot {
	private final DeviceInfo deviceInfo;
	private final List<TransferGroup> groups;

	public TransferSnapshot(DeviceInfo deviceInfo, List<TransferGroup> groups) {
		this.deviceInfo = deviceInfo;
		this.groups = groups;
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public List<TransferGroup> getGroups() {
		return groups;
	}
}
