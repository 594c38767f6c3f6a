/*
 * Downloads one package on DownloadTaskManager's worker thread. It streams the URL into a .tmp
 * file, then renames it to the final .apk, and reports progress and outcome through volatile
 * fields that other threads read.
 */
package com.cx.base.download;

import com.cx.base.model.GameItem;
import com.cx.tools.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 下载一个游戏的安装包到 saveDir/&lt;包名&gt;.apk */
public class DownloadTask implements Runnable {
	/**
	 * PAUSED also serves as the stop signal: the copy loop checks it between reads.
	 */
	public static final int WAITING = 0, RUNNING = 1, DONE = 2, FAILED = 3, PAUSED = 4;
	public final GameItem item;
	public final File file;
	/**
	 * Written by both the worker thread and the manager, hence volatile.
	 */
	public volatile int state = WAITING;
	/** 已下载和总的字节数 */
	public volatile long done, total;

	public DownloadTask(GameItem item, String saveDir) {
		this.item = item;
		this.file = new File(saveDir, item.packageName + ".apk");
	}

	@Override
	public void run() {
		// The temp file sits beside the final file, so the rename stays within one directory.
		File tmp = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = null;
		// A task paused or deleted before the worker reached it does nothing.
		if (state == PAUSED)
			return;
		try {
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(item.downloadUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new Exception("HTTP " + conn.getResponseCode());
			// This is -1 when the server sends no length, so progress must treat a total of 0 or
			// less as unknown.
			total = conn.getContentLength();
			done = 0;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			// done grows after each write; e.g. three full reads give 24576.
			for (int n; state != PAUSED && (n = in.read(buf)) != -1; done += n)
				out.write(buf, 0, n);
			out.close();
			in.close();
			// 暂停：丢掉不完整的文件，继续时重新下载
			if (state == PAUSED) {
				tmp.delete();
				return;
			}
			// 下载完整后才改名，目录里的 .apk 都是完整的
			if (!tmp.renameTo(file))
				throw new Exception("rename failed");
			state = DONE;
		} catch (Exception e) {
			Logger.warn("DownloadTask", item.packageName, " failed: ", e.getMessage());
			// Any failure, including a bad response code or a failed rename, removes the partial
			// file and ends in FAILED, ready for resumeTask.
			tmp.delete();
			state = FAILED;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
