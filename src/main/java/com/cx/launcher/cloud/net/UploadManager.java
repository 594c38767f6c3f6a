/*
 * Runs one batch of uploads to a single cloud device on a single background thread, one file after
 * another. upload replaces the batch and calls resumeUpload, which marks every unfinished task
 * running and starts the worker if none is alive. The worker sends each running task, records done
 * or failed, and posts the counts to the listener on the main thread. Stopping takes effect
 * between files, and a batch left with no unfinished task sets the last backup time on the main
 * thread.
 */
package com.cx.launcher.cloud.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cx.base.util.DigestUtil;
import com.cx.launcher.cloud.CloudAccountManager;
import com.cx.launcher.cloud.data.CloudDataManager;
import com.cx.launcher.cloud.model.CloudApp;
import com.cx.launcher.cloud.model.CloudDevice;
import com.cx.launcher.cloud.transfer.CloudTaskHandle;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 把本机的文件逐个上传到云端设备（POST cloud/api/V1.0/upload?params=..&name=文件名，正文是文件）。
 * 失败的留着，resumeUpload 接着传没完成的；全部完成时记下备份时间。传输列表的上传页显示这些任务。
 */
public class UploadManager {
	private static UploadManager instance;
	private final Context context;
	/**
	 * Bound to the main looper so listener callbacks and the backup-time update run on the UI
	 * thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Guarded by this object's lock; the worker walks a copy of it.
	 */
	private final List<UploadTask> tasks = new ArrayList<UploadTask>();
	private CloudUploadListener listener;
	private CloudDevice device;
	/**
	 * volatile so a stop from the UI thread is seen by the worker at its next check between files.
	 */
	private volatile boolean stopped;
	private Thread worker;

	/** 一个上传任务 */
	public static class UploadTask implements CloudTaskHandle {
		public final CloudApp file;
		/**
		 * volatile because the worker writes it while UI-thread calls read it.
		 */
		volatile int state = STATE_PAUSED;

		UploadTask(CloudApp file) {
			this.file = file;
		}

		@Override
		public String getTag() {
			// The tag is the local file path.
			return file.getFilePath();
		}

		@Override
		public int getState() {
			return state;
		}
	}

	private UploadManager(Context context) {
		this.context = context;
	}

	public static synchronized UploadManager getInstance(Context context) {
		// one per application (a test run builds a new one for each test)
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new UploadManager(context.getApplicationContext());
		return instance;
	}

	/** 新的一批：上传 files 到 device */
	public synchronized void upload(List<CloudApp> files, CloudDevice device, CloudUploadListener listener) {
		this.device = device;
		this.listener = listener;
		// Any earlier batch is dropped, so its progress is no longer counted.
		tasks.clear();
		for (CloudApp file : files)
			tasks.add(new UploadTask(file));
		resumeUpload();
	}

	public synchronized List<UploadTask> getTasks() {
		// A copy, so callers and the worker can iterate while the list changes.
		return new ArrayList<UploadTask>(tasks);
	}

	/** 接着传没完成（暂停、失败）的任务 */
	public synchronized void resumeUpload() {
		// Failed and paused tasks are retried, and finished ones are never sent again.
		stopped = false;
		for (UploadTask task : tasks)
			if (task.state != CloudTaskHandle.STATE_DONE)
				task.state = CloudTaskHandle.STATE_RUNNING;
		// Only one worker at a time; if one is still alive it keeps working from the copy it took
		// when it started.
		if (worker == null || !worker.isAlive()) {
			worker = new Thread(new Runnable() {
				@Override
				public void run() {
					runTasks();
				}
			}, "cloud-upload");
			worker.start();
		}
	}

	private void runTasks() {
		// This copy is taken once, so tasks added after the worker starts are not part of this
		// run.
		for (UploadTask task : getTasks()) {
			// Checked before each file, so a stop lets the current file finish.
			if (stopped)
				break;
			// Skips tasks already done or paused by cancelAll.
			if (task.state != CloudTaskHandle.STATE_RUNNING)
				continue;
			// Any false result or exception from send marks the task failed; it stays in the list
			// for resumeUpload.
			task.state = send(task.file) ? CloudTaskHandle.STATE_DONE : CloudTaskHandle.STATE_FAILED;
			report();
		}
		// An empty task list also counts as finished, so it records a backup time too.
		if (isUploadFinished()) {
			final long now = System.currentTimeMillis();
			// The timestamp is taken on the worker thread, but setLastBackupTime runs on the main
			// thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					CloudAccountManager.getInstance(context).setLastBackupTime(now);
				}
			});
		}
	}

	private boolean send(CloudApp file) {
		try {
			JSONObject params = CloudDataManager.getInstance(context).buildRequestParams(device);
			// Only the file's base name is sent, URL-encoded in UTF-8 and appended after the
			// signed query built from the device.
			String url = CloudDataManager.url("upload", params) + "&name=" + URLEncoder.encode(new File(file.getFilePath()).getName(), "UTF-8");
			JSONObject answer = CloudDataManager.request("POST", url, DigestUtil.readStream(new FileInputStream(file.getFilePath())));
			// Success means a non-null reply whose code equals CloudDataManager.SUCCESS.
			return answer != null && answer.optInt("code") == CloudDataManager.SUCCESS;
		} catch (Exception e) {
			// Any exception counts as a failure.
			return false;
		}
	}

	private void report() {
		int finished = 0, failed = 0, total;
		// Counted under the lock so a concurrent upload or remove cannot change the list
		// mid-count.
		synchronized (this) {
			total = tasks.size();
			for (UploadTask task : tasks) {
				finished += task.state == CloudTaskHandle.STATE_DONE ? 1 : 0;
				failed += task.state == CloudTaskHandle.STATE_FAILED ? 1 : 0;
			}
		}
		final int f = finished, e = failed, t = total;
		// The counts are copied into final locals, so the posted callback reports this moment even
		// if states change before it runs.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The listener is read when the callback runs, so a release before then drops the
				// report.
				if (listener != null)
					listener.onDeviceUploadProgress(f, e, t);
			}
		});
	}

	/** 传完当前文件后停下，没传的留着 */
	public void stopUpload() {
		// Task states are left as they are, so a later resumeUpload continues with them.
		stopped = true;
	}

	/** 没有没传完的任务 */
	public synchronized boolean isUploadFinished() {
		// Returns true for an empty list.
		for (UploadTask task : tasks)
			if (task.state != CloudTaskHandle.STATE_DONE)
				return false;
		return true;
	}

	/** 停下正在传的（任务留着，下次可续传） */
	public synchronized void cancelAll() {
		stopped = true;
		// Only running tasks become paused; done and failed tasks keep their state.
		for (UploadTask task : tasks)
			if (task.state == CloudTaskHandle.STATE_RUNNING)
				task.state = CloudTaskHandle.STATE_PAUSED;
	}

	/** 从任务列表去掉 */
	public synchronized void remove(UploadTask task) {
		tasks.remove(task);
	}

	public void release() {
		// Drops the listener so later progress posts do nothing; uploading goes on.
		listener = null;
	}
}
