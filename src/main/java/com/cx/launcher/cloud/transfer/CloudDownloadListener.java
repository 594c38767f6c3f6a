/*
 * Download callbacks, all delivered on the main thread; only onDownloadStart has a default.
 */
package com.cx.launcher.cloud.transfer;

import com.cx.launcher.cloud.model.CloudApp;

/** 下载任务的进度和结果，在主线程回调 */
public interface CloudDownloadListener {
	/**
	 * Sent once, before the connection is opened.
	 */
	default void onDownloadStart() {
	}

	void onDownloadProgress(CloudTaskHandle handle, int progress, long size, CloudApp cloudApp);

	void onDownloadError(CloudTaskHandle handle, int errorCode, CloudApp cloudApp);

	/** 下载完成；返回 true 时不再报状态变化 */
	boolean onDownloadFinished(CloudApp cloudApp);

	/** 暂停（1）或完成（2） */
	void onDownloadStatusChanged(CloudTaskHandle handle, int status, CloudApp cloudApp);
}
