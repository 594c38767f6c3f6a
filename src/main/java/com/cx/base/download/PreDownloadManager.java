/*
 * Fetches the update APK whose URL the update check cached under updateCache/updataDownUrl,
 * writing to a .tmp file and renaming it to updateFile once it is complete. The single HttpHandler
 * field marks a download in progress: startDownload ignores calls while it is set, and
 * stopDownload cancels the download and clears the field.
 */
package com.cx.base.download;

import android.content.Context;
import android.net.Uri;

import com.cx.base.util.PreferenceStore;
import com.cx.tools.log.Logger;
import com.cx.tools.util.FileUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/** Downloads the update APK that the last update check found, in the background; one download at a time. */
public final class PreDownloadManager {
	private static PreDownloadManager instance;
	private final Context context;
	private HttpHandler download;

	private PreDownloadManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PreDownloadManager getInstance(Context context) {
		if (instance == null)
			instance = new PreDownloadManager(context);
		return instance;
	}

	/** Where the update APK of url is kept once whole. */
	public static File updateFile(Context context, String url) {
		// Named after the URL's last path segment; e.g. a URL ending in /app.apk gives app.apk in
		// the download directory.
		return new File(FileUtils.getDownloadDir(context) + Uri.parse(url).getLastPathSegment());
	}

	public synchronized void startDownload() {
		String url = PreferenceStore.getInstance(context).getString("updateCache", "updataDownUrl", "");
		// One download at a time: a call while the handler is set does nothing.
		if (download != null || url.isEmpty())
			return;
		final File apk = updateFile(context, url);
		download = new HttpUtils().download(url, apk.getPath() + ".tmp", new RequestCallBack<File>() {
			@Override
			public void onSuccess(File result) {
				result.renameTo(apk);
				// Clearing the handler lets the next startDownload begin again.
				download = null;
			}

			@Override
			public void onFailure(Exception error) {
				Logger.warn("PreDownloadManager", "pre-download stopped: ", error.getMessage());
				download = null;
			}
		});
	}

	public synchronized void stopDownload() {
		if (download != null)
			download.cancel();
		download = null;
	}
}
