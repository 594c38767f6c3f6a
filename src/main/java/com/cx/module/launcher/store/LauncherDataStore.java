package com.cx.module.launcher.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.cx.base.model.GameItem;
import com.cx.module.data.model.ApkInfo;
import com.cx.tools.log.Logger;

import org.json.JSONObject;

import java.util.ArrayList;

/** 游戏文件夹的应用：每个包名一条（偏好文件 "launcher_store"），addedToLauncher 为真的在文件夹里 */
public class LauncherDataStore {
	private static LauncherDataStore instance;
	private SharedPreferences prefs;

	public static synchronized LauncherDataStore getInstance(Context context) {
		if (instance == null)
			instance = new LauncherDataStore();
		instance.prefs = context.getApplicationContext().getSharedPreferences("launcher_store", Context.MODE_PRIVATE);
		return instance;
	}

	/** 记下一个应用，同包名的旧记录被替换 */
	public void addApp(ApkInfo info) {
		try {
			JSONObject json = new JSONObject().put("pkg", info.packageName).put("name", info.label)
					.put("icon", info.iconPath).put("size", info.size).put("version", info.versionCode)
					.put("added", info.addedToLauncher);
			prefs.edit().putString(info.packageName, json.toString()).apply();
		} catch (Exception e) {
			Logger.warn("LauncherDataStore", "add ", info.packageName, " failed: ", e.getMessage());
		}
	}

	/** 记下的应用；addedOnly 为真时只要文件夹里的 */
	public ArrayList<GameItem> getLauncherItems(boolean addedOnly) {
		ArrayList<GameItem> items = new ArrayList<GameItem>();
		for (Object value : prefs.getAll().values()) {
			try {
				JSONObject json = new JSONObject((String) value);
				if (addedOnly && !json.optBoolean("added"))
					continue;
				GameItem item = new GameItem();
				item.packageName = json.getString("pkg");
				item.name = json.optString("name");
				item.iconUrl = json.optString("icon");
				item.size = json.optLong("size");
				items.add(item);
			} catch (Exception e) {
				Logger.warn("LauncherDataStore", "bad entry: ", e.getMessage());
			}
		}
		return items;
	}
}
