/*
 * Download page of the transfer list. It plugs CloudTransferManager into the generic task page: it
 * reports type 1, lists the manager's tasks and names each task after its app's display name.
 * Start, stop and remove go to the same manager, one task at a time.
 */
package com.cx.launcher.cloud.ui;

import com.cx.base.CXApplication;
import com.cx.launcher.cloud.transfer.CloudDownloadTask;
import com.cx.launcher.cloud.transfer.CloudTaskHandle;
import com.cx.launcher.cloud.transfer.CloudTransferManager;

import java.util.List;

/** 传输列表的下载页（没显示时也能给出任务数） */
public class DownloadTaskFragment extends TransportTaskFragment {
	/**
	 * The manager is looked up from the application context on every call, so counts work even
	 * when the page has no view or host activity.
	 */
	private CloudTransferManager manager() {
		return CloudTransferManager.getInstance(CXApplication.appContext);
	}

	@Override
	int getTaskType() {
		return 1;
	}

	@Override
	List<? extends CloudTaskHandle> loadTasks() {
		return manager().getTasks();
	}

	@Override
	String getName(CloudTaskHandle task) {
		// Every task here is cast to CloudDownloadTask, so the manager must only ever return that
		// type.
		return ((CloudDownloadTask) task).getApp().displayName;
	}

	@Override
	void start(CloudTaskHandle task) {
		manager().startTask((CloudDownloadTask) task, null);
	}

	@Override
	void stop(CloudTaskHandle task) {
		manager().stopTask((CloudDownloadTask) task, false);
	}

	@Override
	void remove(CloudTaskHandle task) {
		manager().removeTask((CloudDownloadTask) task);
	}
}
