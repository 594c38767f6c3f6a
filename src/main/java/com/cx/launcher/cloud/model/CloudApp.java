/*
 * Describes one cloud file and doubles as the payload of an upload or download task. The data type
 * is fixed at construction; the task type, time, local path and install status can change later,
 * and the public fields are filled in directly by callers.
 */
package com.cx.launcher.cloud.model;

import com.cx.base.model.CloudDataType;

import java.io.Serializable;

/** 一个云端文件（备份的 XML、应用、电子书），也是上传、下载任务的内容 */
public class CloudApp implements Serializable {
	/** 应用在本机的状态：没装、已装、可更新 */
	public static final int APP_UNDOWNLOAD_STATUS = 0;
	/**
	 * Only 0, 1 and 2 are defined for status; nothing here checks that a set value is one of them.
	 */
	public static final int APP_DOWNLOADED_STATUS = 1;
	public static final int APP_UPDATE_STATUS = 2;
	private final CloudDataType dataType;
	/**
	 * A new item counts as a download until setTaskType says otherwise.
	 */
	private CloudTaskType taskType = CloudTaskType.DOWNLOAD;
	private long time;
	private String filePath;
	public String displayName;
	public String url;
	public String id;
	public String packageName;
	public long size;
	/**
	 * A new item counts as not installed.
	 */
	private int status = APP_UNDOWNLOAD_STATUS;

	public CloudApp(CloudDataType dataType) {
		this.dataType = dataType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public CloudDataType getDataType() {
		return dataType;
	}

	public CloudTaskType getTaskType() {
		return taskType;
	}

	public void setTaskType(CloudTaskType taskType) {
		this.taskType = taskType;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
