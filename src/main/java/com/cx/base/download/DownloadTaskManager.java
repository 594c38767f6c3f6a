package com.cx.base.download;

import android.content.Context;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 游戏安装包下载队列：按包名一个任务，后台线程依次下载 */
public class DownloadTaskManager {
	private static DownloadTaskManager instance;
	private final HashMap<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();
	private final ExecutorService worker = Executors.newSingleThreadExecutor();

	public static synchronized DownloadTaskManager getInstance(Context context) {
		if (instance == null)
			instance = new DownloadTaskManager();
		return instance;
	}

	public synchronized DownloadTask getTask(String packageName) {
		return tasks.get(packageName);
	}

	/** 已有同包名任务或安装包已下载时跳过；start 为 false 时等 resumeTask 再下载 */
	public synchronized void addTask(DownloadTask task, boolean start) {
		String pkg = task.item.packageName;
		if (tasks.containsKey(pkg))
			return;
		tasks.put(pkg, task);
		if (task.file.exists())
			task.state = DownloadTask.DONE;
		else if (start)
			submit(task);
	}

	/** 未开始或失败的任务重新下载 */
	public synchronized void resumeTask(String packageName) {
		DownloadTask task = tasks.get(packageName);
		if (task != null && (task.state == DownloadTask.WAITING || task.state == DownloadTask.FAILED))
			submit(task);
	}

	private void submit(DownloadTask task) {
		task.state = DownloadTask.RUNNING;
		worker.execute(task);
	}
}
