/*
 * Keeps download tasks in insertion order, keyed by tag, and runs them on a two-thread pool
 * created on first use. A tag seen again replaces the earlier task, stopping only sets the task's
 * flag, and release shuts the pool down until the next start.
 */
package com.cx.launcher.cloud.transfer;

import android.content.Context;

import com.cx.launcher.cloud.model.CloudDevice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 下载任务，按标记（设备或文件路径）保存，一次跑两个；传输列表的下载页显示它们 */
public class CloudTransferManager {
	private static CloudTransferManager instance;
	private final Context context;
	/**
	 * Insertion order is kept, so getTasks lists tasks in the order they were first added.
	 */
	private final Map<String, CloudDownloadTask> tasks = new LinkedHashMap<String, CloudDownloadTask>();
	private ExecutorService executor;

	private CloudTransferManager(Context context) {
		this.context = context;
	}

	public static synchronized CloudTransferManager getInstance(Context context) {
		// one per application (a test run builds a new one for each test)
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new CloudTransferManager(context.getApplicationContext());
		return instance;
	}

	public synchronized CloudDownloadTask getTask(String tag) {
		return tasks.get(tag);
	}

	public synchronized List<CloudDownloadTask> getTasks() {
		return new ArrayList<CloudDownloadTask>(tasks.values());
	}

	/** 加入（已在列表里的不重复加）并开始；device 为任务所属的设备 */
	public synchronized void startTask(CloudDownloadTask task, CloudDevice device) {
		// A task with the same tag replaces the stored one, but the earlier object is not stopped
		// here.
		tasks.put(task.getTag(), task);
		// A task already running is not submitted twice while the pool exists.
		if (task.getState() == CloudTaskHandle.STATE_RUNNING && executor != null)
			return;
		// Built lazily, and again after release.
		if (executor == null)
			executor = Executors.newFixedThreadPool(2);
		// Must come before submit, so the state is running before a pool thread can pick the task
		// up.
		task.queue();
		executor.submit(task);
	}

	/** 暂停；remove 时也从列表去掉 */
	public synchronized void stopTask(CloudDownloadTask task, boolean remove) {
		// The task stops at its next buffer; removal only drops it from the map.
		task.stop();
		if (remove)
			tasks.remove(task.getTag());
	}

	public synchronized void removeTask(CloudDownloadTask task) {
		stopTask(task, true);
	}

	public synchronized void removeTask(String tag) {
		// An unknown tag is ignored.
		if (tasks.containsKey(tag))
			stopTask(tasks.get(tag), true);
	}

	/** 暂停全部任务 */
	public synchronized void stop() {
		// Tasks stay in the map, marked to stop, so they can be started again later.
		for (CloudDownloadTask task : tasks.values())
			task.stop();
	}

	public synchronized void release() {
		// shutdown lets queued and running tasks finish; a later startTask makes a new pool.
		if (executor != null)
			executor.shutdown();
		executor = null;
	}
}
