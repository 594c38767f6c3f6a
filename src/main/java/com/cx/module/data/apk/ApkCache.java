/*
 * Keeps one shared list of APK files on storage whose package is not installed, built on the
 * application context. The list is read once through AppDataSource and reused until refresh clears
 * it, and getCachedItems parses each listed file into its package name and version code.
 */
package com.cx.module.data.apk;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.cx.module.data.model.ApkInfo;
import com.cx.module.data.source.AppDataSource;

import java.io.File;
import java.util.ArrayList;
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
		// The list is loaded on the first call after construction or refresh, and the same list
		// object is then handed to every caller.
		if (uninstalled == null)
			uninstalled = new AppDataSource(context).getInstallList();
		return uninstalled;
	}

	/** 装了或删了应用后重读 */
	public synchronized void refresh() {
		uninstalled = null;
	}

	/** 存储上没装的安装包：包名和版本号 */
	public List<ApkInfo> getCachedItems() {
		List<ApkInfo> items = new ArrayList<ApkInfo>();
		for (File file : getUninstalledApps()) {
			// A file the package manager cannot parse returns null here and is left out of the
			// items.
			PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
			if (info != null)
				items.add(ApkDataManager.apkInfo(info));
		}
		return items;
	}
}
