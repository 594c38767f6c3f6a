/*
 * Turns recommended PerfectItem entries into GameItem download tasks and queues them on the shared
 * DownloadTaskManager.
 */
package com.cx.base.download;

import android.content.Context;

import com.cx.base.model.GameItem;
import com.cx.huanji.perfect.PerfectItem;

import java.util.List;

/** 把一批推荐的应用加进下载队列，下载到给定的目录 */
public class DownloadHelper {
	private static DownloadHelper instance;
	private final DownloadTaskManager manager;

	private DownloadHelper(Context context) {
		manager = DownloadTaskManager.getInstance(context);
	}

	public static synchronized DownloadHelper getInstance(Context context) {
		if (instance == null)
			instance = new DownloadHelper(context);
		return instance;
	}

	/**
	 * Each item is queued with start true. The manager skips a package that is already queued and
	 * marks the task done when its APK already exists in saveDir.
	 */
	public void download(List<PerfectItem> items, String saveDir) {
		for (PerfectItem item : items) {
			GameItem app = new GameItem();
			app.packageName = item.packageName;
			app.name = item.title;
			app.iconUrl = item.icon;
			app.downloadUrl = item.url;
			app.size = item.size;
			manager.addTask(new DownloadTask(app, saveDir), true);
		}
	}
}
