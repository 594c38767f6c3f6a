/*
 * A process-wide singleton that registers itself with LauncherManager, tracks which desktop-list
 * types are in flight, caches each DesktopInfo through LauncherQuery, and forwards results and
 * errors to one LoaderCallback. The usual order is getInstance, setCallback, load, and later
 * removeCallback then release.
 */
package com.cx.module.launcher;

import android.content.Context;

import com.cx.module.launcher.model.DesktopInfo;
import com.cx.module.launcher.util.LauncherQuery;

import java.util.HashSet;
import java.util.Set;

/** 桌面列表（游戏文件夹的分组按钮）：经 LauncherManager 向服务器要，拿到的存一份（LauncherQuery 读），交给回调 */
public class LauncherLoader implements LauncherCallback {
	private static LauncherLoader instance;
	private final Context context;
	/**
	 * Holds types that were requested but not yet answered. The first answer removes the entry, so
	 * a later load of the same type sends a new request.
	 */
	private final Set<Integer> pending = new HashSet<Integer>();
	private LoaderCallback callback;

	private LauncherLoader(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized LauncherLoader getInstance(Context context) {
		if (instance == null)
			instance = new LauncherLoader(context);
		return instance;
	}

	public void setCallback(LoaderCallback callback) {
		this.callback = callback;
	}

	public void removeCallback(LoaderCallback callback) {
		if (this.callback == callback)
			this.callback = null;
	}

	/** 要桌面列表 type；已在要的不再发一次 */
	public synchronized void load(int type) {
		// add returns false for a type that is already pending, which stops a duplicate request.
		if (!pending.add(type))
			return;
		LauncherManager manager = LauncherManager.getInstance(context);
		manager.addCallback(this);
		manager.requestData(type);
	}

	/** 没有回调时丢掉这个实例 */
	public void release() {
		synchronized (LauncherLoader.class) {
			// The instance is dropped only when no LoaderCallback is set. It also unhooks from
			// LauncherManager so deliveries stop.
			if (callback == null && instance == this) {
				LauncherManager.getInstance(context).removeCallback(this);
				instance = null;
			}
		}
	}

	@Override
	public synchronized void onGameDataReceived(int type, Object data) {
		// Answers for types this loader did not request are ignored because remove returns false.
		// Data is cached even when no callback is set.
		if (pending.remove(type) && data instanceof DesktopInfo) {
			LauncherQuery.saveDesktopInfo(context, type, (DesktopInfo) data);
			if (callback != null)
				callback.onDesktopLoaded(type, data);
		}
	}

	@Override
	public synchronized void onErrorCode(int type, int errorCode) {
		if (pending.remove(type) && callback != null)
			callback.onDesktopError(type, errorCode);
	}
}
