/*
 * Loads call logs off the main thread from the local cache. On a cache hit it shows them and
 * clears the running flag; on a miss it hands off to the activity's download instead.
 */
package com.cx.launcher.cloud.ui;

import android.os.AsyncTask;

import java.util.List;

/** 打开云端通话记录：先看本机缓存，没有就下载这台设备的备份 */
class CallLogLoadTask extends AsyncTask<String, Void, List> {
	private final CloudCalllogActivity activity;

	CallLogLoadTask(CloudCalllogActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.initLoadingDialog(activity);
		activity.showLoading(false);
		// Set before the background read; on the download path it is left set here.
		activity.dataManager.setRunning(true);
	}

	@Override
	protected List doInBackground(String... params) {
		// Runs on a background thread; a null result means nothing is cached for this device.
		return activity.backupManager.getCallLogs(activity.cloudDevice);
	}

	@Override
	protected void onPostExecute(List cached) {
		if (cached == null) {
			activity.startDownload(activity.cloudDevice);
			return;
		}
		activity.callLogList = cached;
		activity.showCallLogs();
		activity.checkEmptyState();
		activity.dataManager.setRunning(false);
	}
}
