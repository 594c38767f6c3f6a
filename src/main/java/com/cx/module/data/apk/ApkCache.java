package com.cx.module.data.apk;

import android.content.Context;

import com.cx.module.data.source.AppDataSource;

import java.io.File;
import java.util.List;

/** 存储上还没安装的应用安装包（收到或下载的），读过一次后记着，refresh 重读 */
public class ApkCache {
	private static ApkCache instance;
	private final Context context;
	private List<File> uninstalled;

	private ApkCache(Context context) {
		this.context = context;
	}

	public static synchronized ApkCache getInstance(Context context) {
		if (instance == null)
			instance = new ApkCache(context.getApplicationContext());
		return instance;
	}

	public synchronized List<File> getUninstalledApps() {
		if (uninstalled == null)
			uninstalled = new AppDataSource(context).getInstallList();
		return uninstalled;
	}

	/** 装了或删了应用后重读 */
	public synchronized void refresh() {
		uninstalled = null;
	}
}
