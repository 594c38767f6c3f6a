/*
 * Callbacks for cloud account changes and for each cloud task's start, progress and finish.
 */
package com.cx.launcher.cloud;

import com.cx.launcher.cloud.model.CloudBackupInfo;
import com.cx.launcher.cloud.model.CloudTaskInfo;

/** 云备份账号和备份任务的变化 */
public interface CloudBackupListener {
	/** 账号或备份信息变了；退出登录时为 null */
	void onCloudBackupChanged(CloudBackupInfo info);

	void onCloudTaskStart(CloudTaskInfo task);

	void onCloudTaskProgress(CloudTaskInfo task, int progress);

	void onCloudTaskFinish(CloudTaskInfo task);
}
