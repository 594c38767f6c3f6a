/*
 * Runs each server request on its own background thread, turns the answer into a device list or a
 * share, fills the cache map, then posts the outcome to the main thread. There the callback
 * registered under the caller's key is looked up and given either the result or an error. Callers
 * register with addCallback before calling request and remove their key when done. The lookup
 * happens only at delivery, so a key removed in between drops the answer. sharedFiles turns a
 * share's per-kind file lists into media objects whose addresses point at the server's file
 * endpoint.
 */
package com.cx.module.quest.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cx.base.config.ApiConfig;
import com.cx.module.data.model.Ebook;
import com.cx.module.data.model.ImageItem;
import com.cx.module.data.model.MediaFile;
import com.cx.module.data.model.Song;
import com.cx.module.launcher.model.Device;
import com.cx.tools.log.Logger;
import com.cx.tools.net.LoadError;
import com.cx.tools.net.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the shared phones from the server: request type 40 is the list of phones that users share
 * (List of Device), 41 links to one of them (params userId): what it shares (JSONObject, kept in the
 * cache as "share", its pictures, songs and e-books as "images", "songs", "ebooks"), or null while the
 * server has nothing. Answers go, on the main thread, to the
 * callback registered under the request's key.
 */
public class DeviceLoader {
	/** Links to a shared phone. */
	public static final int TYPE_LINK = 41;
	/**
	 * One loader per process, created on the first getInstance call and never replaced.
	 */
	private static DeviceLoader instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * One callback per key: a second addCallback with the same key replaces the first. Guarded by
	 * this object's lock, which deliver also takes.
	 */
	private final Map<String, LoadCallback> callbacks = new HashMap<String, LoadCallback>();
	/** The last answers by name, kept while useCache is on. */
	private final Map<String, Object> cache = new HashMap<String, Object>();
	private boolean useCache = true;

	public static synchronized DeviceLoader getInstance(Context context) {
		if (instance == null)
			instance = new DeviceLoader();
		return instance;
	}

	public void setUseCache(boolean useCache) {
		this.useCache = useCache;
	}

	public Map<String, Object> getCache() {
		return cache;
	}

	/**
	 * Register before calling request so the answer has somewhere to go.
	 */
	public synchronized void addCallback(LoadCallback callback, String key) {
		callbacks.put(key, callback);
	}

	public synchronized void removeCallback(String key) {
		callbacks.remove(key);
	}

	/** Requests type with the given parameters (may be null); the answer goes to the callback of key. */
	public void request(final Map params, final int type, final String key) {
		// Each call starts a new thread named "devices-<type>", so several requests can run at
		// once and finish in any order.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Object result = null;
				LoadError error = null;
				try {
					// A null params map becomes an empty body. "type" is put last, so it overrides
					// a "type" entry in params.
					JSONObject body = new JSONObject(params == null ? new HashMap() : params).put("type", type);
					// Only TYPE_LINK goes to quest/link. Every other type, 40 included, is posted
					// to quest/devices.
					String answer = NetworkUtil.post(ApiConfig.url(type == TYPE_LINK ? "quest/link" : "quest/devices"), body.toString());
					// NetworkUtil.post returning null is reported as a network error.
					if (answer == null) {
						error = new LoadError(LoadError.ERROR_NETWORK);
					} else if (type == TYPE_LINK) {
						JSONObject json = new JSONObject(answer);
						// A non-zero code becomes the error, yet the share is still read and
						// cached below. deliver sends only the error in that case.
						if (json.optInt("code") != 0)
							error = new LoadError(json.optInt("code"));
						JSONObject share = json.optJSONObject("share");
						result = share;
						// With no "share" object the result stays null and nothing is cached, so
						// the callback gets onResult(null, TYPE_LINK).
						if (share != null) {
							cache.put("share", share);
							cache.put("images", sharedFiles(share, "images"));
							cache.put("songs", sharedFiles(share, "songs"));
							cache.put("ebooks", sharedFiles(share, "ebooks"));
						}
					} else {
						// A missing "list" makes getJSONArray throw, which the catch below reports
						// as a network error.
						JSONArray list = new JSONObject(answer).getJSONArray("list");
						ArrayList<Device> devices = new ArrayList<Device>();
						for (int i = 0; i < list.length(); i++)
							devices.add(Device.fromJson(list.getJSONObject(i)));
						// An empty list is delivered as ERROR_EMPTY rather than as an empty
						// result.
						if (devices.isEmpty())
							error = new LoadError(LoadError.ERROR_EMPTY);
						result = devices;
						if (useCache)
							cache.put("devices", devices);
					}
				} catch (Exception e) {
					// Every exception here, from bad JSON to a failed connection, ends as
					// ERROR_NETWORK.
					Logger.warn("DeviceLoader", "request ", type, " failed: ", e.getMessage());
					error = new LoadError(LoadError.ERROR_NETWORK);
				}
				// Reached on every path, so each request produces exactly one delivery attempt.
				deliver(key, type, result, error);
			}
		}, "devices-" + type).start();
	}

	/** The files of one kind of a share, each with the address the server serves it at. */
	private static ArrayList<MediaFile> sharedFiles(JSONObject share, String kind) throws Exception {
		// A missing "items", kind entry or "files" array gives an empty list, never null.
		ArrayList<MediaFile> list = new ArrayList<MediaFile>();
		JSONObject items = share.optJSONObject("items");
		JSONObject item = items == null ? null : items.optJSONObject(kind);
		JSONArray files = item == null ? null : item.optJSONArray("files");
		for (int i = 0; files != null && i < files.length(); i++) {
			JSONObject file = files.getJSONObject(i);
			File name = new File(file.optString("name"));
			// "images" gives ImageItem, "songs" gives Song, and any other kind falls back to
			// Ebook.
			MediaFile shared = kind.equals("images") ? new ImageItem(name) : kind.equals("songs") ? new Song(name) : new Ebook(name);
			// Both values go through URLEncoder. For example, userId "u 1" and path
			// "images/0/a.jpg" become userId=u+1&name=images%2F0%2Fa.jpg, the same name
			// ShareDialog uploaded the file under.
			shared.setShared(ApiConfig.url("quest/file?userId=" + URLEncoder.encode(share.optString("userId"), "UTF-8")
					+ "&name=" + URLEncoder.encode(file.optString("path"), "UTF-8")), file.optLong("size"));
			list.add(shared);
		}
		return list;
	}

	private void deliver(final String key, final int type, final Object result, final LoadError error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				LoadCallback callback;
				synchronized (DeviceLoader.this) {
					// Read under the same lock as addCallback and removeCallback, at delivery time
					// rather than at request time.
					callback = callbacks.get(key);
				}
				if (callback == null)
					return;
				// An error always wins: the result is not passed along even when one was parsed.
				if (error != null)
					callback.onError(error, type);
				else
					callback.onResult(result, type);
			}
		});
	}
}
