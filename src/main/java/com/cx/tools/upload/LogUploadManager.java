/*
 * Runs uploads on a lazily made single-thread executor, so uploads queued through upload never
 * overlap. Each run reads every waiting record from LogUploader, wraps the records with the
 * install's user id, package, version and channel in one JSON body, and posts it. The sent part of
 * the file is dropped only after the server answers.
 */
package com.cx.tools.upload;

import android.content.Context;

import com.cx.base.config.ApiConfig;
import com.cx.tools.config.UserConfig;
import com.cx.tools.log.Logger;
import com.cx.tools.net.NetworkUtil;
import com.cx.tools.util.ChannelUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Uploads the waiting statistics to the statistics server, one upload at a time. */
public final class LogUploadManager {
	private static LogUploadManager instance;
	private ExecutorService executor;

	public static synchronized LogUploadManager getInstance() {
		if (instance == null)
			instance = new LogUploadManager();
		return instance;
	}

	/**
	 * After stop, the next call makes a fresh executor, so uploading can start again.
	 */
	public synchronized void upload(final Context context) {
		if (executor == null)
			executor = Executors.newSingleThreadExecutor();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				send(context);
			}
		});
	}

	public synchronized void stop() {
		if (executor != null)
			executor.shutdownNow();
		executor = null;
	}

	private static void send(Context context) {
		try {
			String lines = LogUploader.read(context);
			if (lines.isEmpty())
				return;
			JSONArray logs = new JSONArray();
			// Each line is one record. split drops the empty piece after the last newline, and a
			// malformed line throws, which leaves the whole file for the next try.
			for (String line : lines.split("\n"))
				logs.put(new JSONObject(line));
			JSONObject body = new JSONObject().put("usr", UserConfig.userId).put("pkg", context.getPackageName())
					.put("ver", ChannelUtil.getVersionCode(context)).put("grp", ChannelUtil.getChannel(context))
					.put("logs", logs);
			// remove gets the length of what was read: if 120 characters were read and 40 were
			// appended in the meantime, those 40 stay. On a null answer nothing is removed, and
			// the next upload sends it all again.
			if (NetworkUtil.post(ApiConfig.url("stat/upload"), body.toString()) != null)
				LogUploader.remove(context, lines.length());
		} catch (IOException | JSONException e) {
			Logger.error("LogUploadManager", "upload ", e);
		}
	}
}
