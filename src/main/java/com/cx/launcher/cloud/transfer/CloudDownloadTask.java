/*
 * Downloads one cloud file to a local path and is run by CloudTransferManager's thread pool. When
 * resumable and a partial file exists, it asks for the remaining bytes with an HTTP Range header
 * and appends only if the server answers 206. Progress is posted only when the whole percent
 * changes. Every event goes to the listeners on the main thread through post.
 */
package com.cx.launcher.cloud.transfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cx.launcher.cloud.model.CloudApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** 把一个云端文件下载到本机；可续传的任务接着已下载的部分取（HTTP Range） */
public class CloudDownloadTask implements CloudTaskHandle, Runnable {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final CloudApp app;
	private final File file;
	/**
	 * Only touched from the main thread, where listeners are added and removed and post delivers
	 * callbacks.
	 */
	private final List<CloudDownloadListener> listeners = new ArrayList<CloudDownloadListener>();
	private boolean resumable = true;
	private String tag;
	/**
	 * volatile because the pool thread writes it and the UI thread reads it through getState.
	 */
	private volatile int state = STATE_PAUSED;
	private volatile boolean stopped;
	private int progress;
	/** 回调里交出的任务（显示它的那一行）；没设时是任务自己 */
	private CloudTaskHandle handle = this;

	public CloudDownloadTask(Context context, CloudApp app, String localPath) {
		this.app = app;
		this.file = new File(localPath);
		// An existing path on the app is kept; only a missing one is filled with localPath.
		if (app.getFilePath() == null)
			app.setFilePath(localPath);
		this.tag = localPath;
	}

	public void setResumable(boolean resumable) {
		this.resumable = resumable;
	}

	public void addListener(CloudDownloadListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeListener(CloudDownloadListener listener) {
		listeners.remove(listener);
	}

	public void setHandle(CloudTaskHandle handle) {
		this.handle = handle;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public String getTag() {
		return tag;
	}

	@Override
	public int getState() {
		return state;
	}

	public int getProgress() {
		return progress;
	}

	public CloudApp getApp() {
		return app;
	}

	/**
	 * Marks the task running before it is submitted, so running also covers a task waiting for a
	 * pool thread.
	 */
	void queue() {
		stopped = false;
		state = STATE_RUNNING;
	}

	/**
	 * Only sets a flag; the copy loop notices it after the current buffer and ends paused.
	 */
	void stop() {
		stopped = true;
	}

	@Override
	public void run() {
		post(-1, 0, 0);
		HttpURLConnection conn = null;
		try {
			// A task that is not resumable, or has no file yet, starts from byte 0.
			long done = resumable && file.exists() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(app.url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (done > 0)
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			int code = conn.getResponseCode();
			// Any status other than 200 or 206 ends the task failed and reports the HTTP code.
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				state = STATE_FAILED;
				post(STATE_FAILED, code, 0);
				return;
			}
			// A 200 means the server sent the whole file, so the local file is overwritten from
			// the start instead of appended to.
			boolean append = code == HttpURLConnection.HTTP_PARTIAL;
			// For example, 300 bytes already on disk and a 206 with 700 more give a total of 1000,
			// and the count starts at 300, so the first progress shown is at least 30.
			long total = (append ? done : 0) + conn.getContentLength();
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buf = new byte[8192];
				long read = append ? done : 0;
				// The stop flag is checked before each read, so a stop leaves the bytes written so
				// far for the next resume.
				for (int n; !stopped && (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
					read += n;
					// For example, 8192 bytes of 200000 gives 4; an unknown length gives 0 rather
					// than dividing by zero.
					int percent = total > 0 ? (int) (read * 100 / total) : 0;
					if (percent != progress) {
						progress = percent;
						post(STATE_RUNNING, percent, total);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			state = stopped ? STATE_PAUSED : STATE_DONE;
			// A paused task keeps its last percent; a finished one is set to 100.
			progress = stopped ? progress : 100;
			post(state, 0, total);
		} catch (Exception e) {
			state = STATE_FAILED;
			// An exception is reported with code -1, unlike an HTTP status failure.
			post(STATE_FAILED, -1, 0);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/** what: -1 开始，或状态；完成时 onDownloadFinished 返回 true 的不再收到状态变化 */
	private void post(final int what, final int value, final long size) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A copy, so a listener can remove itself inside a callback.
				for (CloudDownloadListener l : new ArrayList<CloudDownloadListener>(listeners)) {
					if (what == -1)
						l.onDownloadStart();
					else if (what == STATE_RUNNING)
						l.onDownloadProgress(handle, value, size, app);
					else if (what == STATE_FAILED)
						l.onDownloadError(handle, value, app);
					else if (what == STATE_DONE && l.onDownloadFinished(app))
						continue;
					// Pause and finish both reach onDownloadStatusChanged, except where
					// onDownloadFinished returned true.
					if (what == STATE_PAUSED || what == STATE_DONE)
						l.onDownloadStatusChanged(handle, what, app);
				}
			}
		});
	}
}
