/*
 * States shared by upload and download tasks, so one list can show both.
 */
package com.cx.launcher.cloud.transfer;

/** 一个上传或下载任务：标记和状态（0 排队或进行中，1 暂停，2 完成，3 失败） */
public interface CloudTaskHandle {
	int STATE_RUNNING = 0;
	int STATE_PAUSED = 1;
	int STATE_DONE = 2;
	int STATE_FAILED = 3;

	String getTag();

	int getState();
}
