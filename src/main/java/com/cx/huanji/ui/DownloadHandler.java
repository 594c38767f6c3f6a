/*
 * Defers loading the download tasks until message 0 arrives; any other message code is ignored.
 */
package com.cx.huanji.ui;

import android.os.Handler;
import android.os.Message;

/** 消息 0：下载管理就绪后再载入任务 */
class DownloadHandler extends Handler {
	private final DownloadTaskActivity activity;

	/**
	 * The no-argument Handler binds to the creating thread's looper, so it must be built on the
	 * thread where loadData should run.
	 */
	DownloadHandler(DownloadTaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0)
			activity.loadData();
	}
}
