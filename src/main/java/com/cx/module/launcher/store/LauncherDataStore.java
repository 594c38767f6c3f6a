/*
 * Keeps two preference files. "launcher_store" holds one JSON string per package name for the game
 * folder. "launcher_appdata" holds one per "type:package" for game progress. While at least one
 * page listener is registered, the store also listens to ApkFileManager. It passes on a changed
 * package only when that package is now installed. The single shared instance is got with
 * getInstance.
 */
package com.cx.module.launcher.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.cx.base.model.GameItem;
import com.cx.module.data.apk.ApkFileManager;
import com.cx.module.data.model.ApkInfo;
import com.cx.module.launcher.model.AppInfo;
import com.cx.tools.log.Logger;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 游戏文件夹的应用：每个包名一条（偏好文件 "launcher_store"），addedToLauncher 为真的在文件夹里。
 * 有听众时听着应用的安装（ApkFileManager），装上的包告诉听众。
 */
public class LauncherDataStore implements ApkFileManager.Listener {
	/**
	 * The one shared store, made on first use.
	 */
	private static LauncherDataStore instance;
	private SharedPreferences prefs;
	private Context context;
	/**
	 * A copy-on-write list lets onAppChanged loop over listeners while a page adds or removes
	 * itself, without a ConcurrentModificationException.
	 */
	private final List<LauncherDataListener> listeners = new CopyOnWriteArrayList<LauncherDataListener>();

	/**
	 * Every call stores the caller's application context and prefs again. Using the application
	 * context keeps no Activity alive.
	 */
	public static synchronized LauncherDataStore getInstance(Context context) {
		if (instance == null)
			instance = new LauncherDataStore();
		instance.context = context.getApplicationContext();
		instance.prefs = instance.context.getSharedPreferences("launcher_store", Context.MODE_PRIVATE);
		return instance;
	}

	/**
	 * The store registers with ApkFileManager only when the first listener arrives, so nothing is
	 * watched while no page listens. contains() drops duplicates.
	 */
	public void addListener(LauncherDataListener listener) {
		if (listeners.isEmpty())
			ApkFileManager.getInstance(context).addListener(this);
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	/**
	 * When the last listener leaves, the store unregisters from ApkFileManager. Each addListener
	 * should be matched by a removeListener.
	 */
	public void removeListener(LauncherDataListener listener) {
		listeners.remove(listener);
		if (listeners.isEmpty())
			ApkFileManager.getInstance(context).removeListener(this);
	}

	@Override
	public void onAppChanged(String packageName) {
		// getPackageInfo throws when the package is not installed. In that case the change, for
		// example an uninstall, is not passed on.
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return;
		}
		for (LauncherDataListener listener : listeners)
			listener.onPackageInstalled(packageName);
	}

	/** 有没有这个包的记录（在不在文件夹里都算） */
	public boolean contains(String packageName) {
		return prefs.contains(packageName);
	}

	/** 记下一个应用，同包名的旧记录被替换 */
	public void addApp(ApkInfo info) {
		// Stores, for example,
		// {"pkg":"com.a","name":"A","icon":…,"size":…,"version":…,"added":true} under key "com.a".
		// apply() writes in the background. When building the JSON fails, it is logged and nothing
		// is stored.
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
		// Entries come in the order of the map the preferences return, not the order they were
		// added. A non-string value, bad JSON or a missing "pkg" throws, and that entry is logged
		// and skipped. A missing "added" counts as false, so the entry is left out when addedOnly
		// is true.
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

	// 游戏进度（旧手机提取的、新手机收到的）：偏好文件 "launcher_appdata"，键为 "type:包名"

	private SharedPreferences appData() {
		return context.getSharedPreferences("launcher_appdata", Context.MODE_PRIVATE);
	}

	/** 记下一份游戏进度，同类同包名的旧记录被替换 */
	public Boolean save(AppInfo info) {
		// Starts from info.toConfig() and adds the record fields. For type 1 and package "com.a"
		// the key is "1:com.a". commit() writes at once and returns whether it succeeded, unlike
		// addApp's apply(). Any exception gives false.
		try {
			JSONObject json = info.toConfig().put("type", info.type).put("status", info.status).put("path", info.path)
					.put("sourceType", info.sourceType).put("createTime", info.createTime)
					.put("deviceId", info.deviceId).put("totalSize", info.totalSize);
			return appData().edit().putString(info.type + ":" + info.packageName, json.toString()).commit();
		} catch (Exception e) {
			Logger.warn("LauncherDataStore", "save ", info.packageName, " failed: ", e.getMessage());
			return false;
		}
	}

	/** 记下的全部游戏进度 */
	public List<AppInfo> getAppInfoList() {
		List<AppInfo> list = new ArrayList<AppInfo>();
		for (Object value : appData().getAll().values()) {
			try {
				// fromConfig rebuilds the base fields. The record fields saved by save() are then
				// laid on top, and missing ones take optInt/optLong/optString defaults.
				JSONObject json = new JSONObject((String) value);
				AppInfo info = AppInfo.fromConfig(json);
				info.type = json.optInt("type");
				info.status = json.optInt("status");
				info.path = json.optString("path");
				info.sourceType = json.optInt("sourceType");
				info.createTime = json.optLong("createTime");
				info.deviceId = json.optString("deviceId");
				info.totalSize = json.optLong("totalSize");
				list.add(info);
			} catch (Exception e) {
				Logger.warn("LauncherDataStore", "bad app data: ", e.getMessage());
			}
		}
		return list;
	}

	/** 收到而还没恢复的游戏进度 */
	public List<AppInfo> getPendingTasks() {
		// The whole file is reread on each call. An entry saved with type 1 and status 0 is
		// listed. Saving it again under the same key with another status replaces it, and it drops
		// out.
		List<AppInfo> list = new ArrayList<AppInfo>();
		for (AppInfo info : getAppInfoList())
			if (info.type == 1 && info.status == 0)
				list.add(info);
		return list;
	}
}
