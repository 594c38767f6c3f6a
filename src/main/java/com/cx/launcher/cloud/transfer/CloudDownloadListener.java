package com.cx.launcher.cloud.transfer;

import com.cx.launcher.cloud.model.CloudApp;

/** 下载任务的进度和结果，在主线程回调 */
public interface CloudDownloadListener {
	default void onDownloadStart() {
	}

	void onDownloadProgress(CloudTaskHandle handle, int progress, long size, CloudApp cloudApp);

	void onDownloadError(CloudTaskHandle handle, int errorCode, CloudApp cloudApp);

	boolean onDownloadFinished(CloudApp cloudApp);

	void onDownloadPaused(CloudTaskHandle handle, int code, CloudApp cloudApp);
}
