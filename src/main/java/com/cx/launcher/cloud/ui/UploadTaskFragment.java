/*
 * Upload page of the transfer list. It plugs UploadManager into the generic task page: it reports
 * type 2, lists the manager's tasks and names each after its file. Start and stop go to the
 * manager as a whole, resumeUpload and cancelAll, whichever task they are called for.
 */
package com.cx.launcher.cloud.ui;

import com.cx.base.CXApplication;
import com.cx.launcher.cloud.net.UploadManager;
import com.cx.launcher.cloud.transfer.CloudTaskHandle;

import java.io.File;
import java.util.List;

/** 传输列表的上传页（没显示时也能给出任务数） */
public class UploadTaskFragment extends TransportTaskFragment {
	/**
	 * Looked up from the application context each call, so counts work without a view.
	 */
	private UploadManager manager() {
		return UploadManager.getInstance(CXApplication.appContext);
	}

	@Override
	int getTaskType() {
		return 2;
	}

	@Override
	List<? extends CloudTaskHandle> loadTasks() {
		return manager().getTasks();
	}

	@Override
	String getName(CloudTaskHandle task) {
		// Shows the last path segment of the tag; e.g. tag /sdcard/a/b.xml shows b.xml.
		return new File(task.getTag()).getName();
	}

	@Override
	void start(CloudTaskHandle task) {
		manager().resumeUpload();
	}

	@Override
	void stop(CloudTaskHandle task) {
		manager().cancelAll();
	}

	@Override
	void remove(CloudTaskHandle task) {
		manager().remove((UploadManager.UploadTask) task);
	}
}
