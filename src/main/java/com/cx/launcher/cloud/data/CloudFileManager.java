/*
 * Removes the local records of files deleted in the cloud by stopping and removing each file's
 * download task, found by using the file name as the task tag.
 */
package com.cx.launcher.cloud.data;

import android.content.Context;

import com.cx.launcher.cloud.transfer.CloudTransferManager;

import java.util.List;

/** 云端删掉的文件在本机的记录：它们的下载任务 */
public class CloudFileManager {
	private final Context context;

	public CloudFileManager(Context context) {
		this.context = context;
	}

	/** paths：云端的文件名，也是它们下载任务的标记 */
	public void removeRecords(List paths) {
		// Each element is cast to String, so any other element type throws a ClassCastException;
		// tags with no task are skipped by removeTask.
		for (Object path : paths)
			CloudTransferManager.getInstance(context).removeTask((String) path);
	}
}
