/*
 * Copies a device's per-type item counts at construction and tracks how many items have been
 * brought back to this phone.
 */
package com.cx.launcher.cloud.model;

/** 一台设备在云端各类数据的条数，和一类数据已取回本机的条数 */
public class CloudBackupTask {
	/**
	 * These are copied once from the device, so later changes to the device are not reflected
	 * here.
	 */
	private final int contactCount, smsCount, callLogCount, ebookCount;
	private int downloadedCount;

	public CloudBackupTask(CloudDevice device) {
		contactCount = device.getContactCount();
		smsCount = device.getSmsCount();
		callLogCount = device.getCallLogCount();
		ebookCount = device.getEbookCount();
	}

	public int getContactCount() {
		return contactCount;
	}

	public int getSmsCount() {
		return smsCount;
	}

	public int getCallLogCount() {
		return callLogCount;
	}

	public int getEbookCount() {
		return ebookCount;
	}

	public int getTotalCount() {
		// For example, 3 contacts, 5 messages, 2 call logs and 0 ebooks give 10.
		return contactCount + smsCount + callLogCount + ebookCount;
	}

	public int getDownloadedCount() {
		return downloadedCount;
	}

	/**
	 * Only stored here; nothing compares it with the total.
	 */
	public void setDownloadedCount(int downloadedCount) {
		this.downloadedCount = downloadedCount;
	}
}
