/*
 * Callback for batch upload progress; only the progress method has to be implemented.
 */
package com.cx.launcher.cloud.net;

/** 一批上传的进度：完成、失败的个数和总数，在主线程回调 */
public interface CloudUploadListener {
	/**
	 * The empty default lets implementers leave this out.
	 */
	default void onSelectionChanged(int index) {
	}

	void onDeviceUploadProgress(int finished, int failed, int allNum);
}
