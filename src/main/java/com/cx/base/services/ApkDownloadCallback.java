/*
 * Passes the update APK download's progress and result to CXUpdateApkService, and stops the
 * service when the download ends either way.
 */
package com.cx.base.services;

import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/** The update APK's download: progress into the notification, then the installer; or the failure. */
class ApkDownloadCallback extends RequestCallBack<File> {
	private final CXUpdateApkService service;
	private int percent = -1;

	ApkDownloadCallback(CXUpdateApkService service) {
		this.service = service;
	}

	@Override
	public void onLoading(long total, long current) {
		// Whole percent; e.g. 3,000,000 of 12,000,000 bytes gives 25. The notification is updated
		// only when the value changes.
		int p = total > 0 ? (int) (current * 100 / total) : 0;
		if (p != percent)
			service.updateProgress(percent = p);
	}

	@Override
	public void onSuccess(File result) {
		File apk = result;
		// Falls back to the downloaded file when no final path is set or the rename fails.
		if (service.downloadPath != null && result.renameTo(new File(service.downloadPath)))
			apk = new File(service.downloadPath);
		service.downloader = null;
		service.showInstallNotification(apk);
		service.stopSelf();
	}

	@Override
	public void onFailure(Exception error) {
		service.downloader = null;
		service.showDownloadFailed();
		service.stopSelf();
	}
}
