/*
 * Writes a list as a JSON array to launcher_items.json in the given folder, replacing any earlier
 * file. Game entries carry a url field and launcher entries a path field, so one file may mix
 * both.
 */
package com.cx.base.store;

import android.content.Context;

import com.cx.base.model.GameItem;
import com.cx.module.launcher.model.LauncherItem;
import com.cx.tools.log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/** Saves the launcher items a user keeps (packages and titles), or a list of games (packages, names, download URLs), as launcher_items.json in a folder. */
public class ListStore {
	private static ListStore instance;

	public static synchronized ListStore get(Context context) {
		if (instance == null)
			instance = new ListStore();
		return instance;
	}

	public boolean save(List items, String dir) {
		try {
			JSONArray list = new JSONArray();
			// Anything that is not a GameItem is cast to LauncherItem; any other type throws, and
			// the save returns false.
			for (Object o : items) {
				if (o instanceof GameItem) {
					GameItem game = (GameItem) o;
					list.put(new JSONObject().put("packageName", game.packageName).put("title", game.name).put("url", game.downloadUrl));
					continue;
				}
				LauncherItem item = (LauncherItem) o;
				list.put(new JSONObject().put("packageName", item.packageName).put("title", item.title).put("path", item.path));
			}
			// Creates any missing folders; a failure here shows up as an exception when the file
			// is written.
			new File(dir).mkdirs();
			// try-with-resources closes the stream even when the write throws.
			try (OutputStream out = new FileOutputStream(new File(dir, "launcher_items.json"))) {
				out.write(list.toString().getBytes("UTF-8"));
			}
			return true;
		} catch (Exception e) {
			Logger.warn("ListStore", "save failed: ", e.getMessage());
			return false;
		}
	}
}
