package com.cx.launcher.cloud.model;

/** 一台设备一类数据在云端的条数和已取回本机的条数 */
public class CloudBackupTask {
	private int totalCount;
	private int downloadedCount;

	public int getTotalCount() {
		return totalCount;
	}

	public int getDownloadedCount() {
		return downloadedCount;
	}

	public void setDownloadedCount(int downloadedCount) {
		this.downloadedCount = downloadedCount;
	}
}
