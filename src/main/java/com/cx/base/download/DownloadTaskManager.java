/*
 * Keeps download tasks keyed by package name, in the order they were added, and runs them one at a
 * time on a single background thread. Every public method is synchronized on the manager. State
 * changes reach a running task only through its volatile state field: pause and delete just set
 * PAUSED, and the worker notices between reads.
 */
package com.cx.base.download;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 游戏安装包下载队列：按包名一个任务，后台线程依次下载 */
public class DownloadTaskManager {
	private static DownloadTaskManager instance;
	/**
	 * A LinkedHashMap gives getTasks the order in which tasks were added, and holds at most one
	 * task per package.
	 */
	private final LinkedHashMap<String, DownloadTask> tasks = new LinkedHashMap<String, DownloadTask>();
	/**
	 * With one thread, queued tasks download one after another, never in parallel.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor();

	/**
	 * The queue lives only in memory and is lost when the process ends.
	 */
	public static synchronized DownloadTaskManager getInstance(Context context) {
		if (instance == null)
			instance = new DownloadTaskManager();
		return instance;
	}

	/** 队列在内存里，建好即可用 */
	public boolean isReady() {
		return true;
	}

	/** 按加入顺序的全部任务 */
	public synchronized ArrayList<DownloadTask> getTasks() {
		// Returns a copy, so callers may iterate over it while tasks are added.
		return new ArrayList<DownloadTask>(tasks.values());
	}

	public synchronized DownloadTask getTask(String packageName) {
		return tasks.get(packageName);
	}

	/** 已有同包名任务或安装包已下载时跳过；start 为 false 时等 resumeTask 再下载 */
	public synchronized void addTask(DownloadTask task, boolean start) {
		String pkg = task.item.packageName;
		if (tasks.containsKey(pkg))
			return;
		// Registered even when the APK already exists, so the task can still be listed as done.
		tasks.put(pkg, task);
		if (task.file.exists())
			task.state = DownloadTask.DONE;
		else if (start)
			submit(task);
	}

	/** 未开始或失败的任务重新下载 */
	public synchronized void resumeTask(String packageName) {
		DownloadTask task = tasks.get(packageName);
		if (task != null && (task.state == DownloadTask.WAITING || task.state == DownloadTask.FAILED
				|| task.state == DownloadTask.PAUSED))
			submit(task);
	}

	/** 下载中的任务停在当前位置，等 resumeTask */
	public synchronized void pauseTask(String packageName) {
		DownloadTask task = tasks.get(packageName);
		if (task != null && task.state == DownloadTask.RUNNING)
			task.state = DownloadTask.PAUSED;
	}

	/** 去掉任务，连同已下载的安装包 */
	public synchronized void deleteTask(String packageName) {
		DownloadTask task = tasks.remove(packageName);
		if (task != null) {
			// Setting PAUSED stops a running copy, which then deletes its own temp file; the
			// finished .apk is deleted here.
			task.state = DownloadTask.PAUSED;
			task.file.delete();
		}
	}

	private void submit(DownloadTask task) {
		// Set before queueing, so a second resumeTask on the same task finds RUNNING and does not
		// submit it twice.
		task.state = DownloadTask.RUNNING;
		worker.execute(task);
	}
}
