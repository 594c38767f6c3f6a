/*
 * Callbacks for changes to the task list and to the count of selected tasks.
 */
package com.cx.launcher.cloud;

/** 传输列表一页的任务变化和批量选择的状态 */
public interface TransportTaskListener {
	void onTaskListChanged();

	void onTaskSelectedState(int selectCount, boolean selectAll);
}
