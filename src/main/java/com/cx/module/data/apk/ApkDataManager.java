/*
 * Answers questions about the apps on this device and the APK files on external storage, always
 * through the package manager of the application context. Installed packages are narrowed to user
 * (non-system) apps and then to games. scan copies games the LauncherDataStore does not yet hold
 * into it, marking ApkMonitor busy while it runs. APK files come either from AppDataSource or from
 * the recursive findApkFiles walk, and apkInfo is the shared converter to package name and version
 * code.
 */
package com.cx.module.data.apk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.cx.module.data.model.ApkInfo;
import com.cx.module.launcher.store.LauncherDataStore;
import com.cx.module.data.source.AppDataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 本机的应用 */
public class ApkDataManager {
	private static ApkDataManager instance;
	private Context context;

	private ApkDataManager(Context context) {
		this.context = context;
	}

	public static synchronized ApkDataManager getInstance(Context context) {
		if (instance == null)
			instance = new ApkDataManager(context.getApplicationContext());
		// Every call replaces the stored context with the caller's application context, so the
		// instance holds the most recent one.
		instance.context = context.getApplicationContext();
		return instance;
	}

	/** 装了的全部应用 */
	public List<PackageInfo> getAppList() {
		return context.getPackageManager().getInstalledPackages(0);
	}

	/** 存储上比已装版本新的安装包 */
	public List<File> getUpgradableApks() {
		return new AppDataSource(context).getUpdateList();
	}

	/** 存储上和已装应用同包名、签名却不同的安装包（非官方版本） */
	public List<File> getUnofficialApks() {
		List<File> list = new ArrayList<File>();
		PackageManager pm = context.getPackageManager();
		for (File apk : findApkFiles(Environment.getExternalStorageDirectory(), 0)) {
			// Signatures are requested for both the archive and the installed package, because the
			// comparison below needs them on both sides.
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
			// An archive that cannot be parsed gives null and is skipped. An archive whose package
			// is not installed finds no installed info, so only pairs with the same package name
			// get compared.
			PackageInfo installed = archive == null ? null : installed(pm, archive.packageName, PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signature arrays element by element in order, so a
			// different count or order also counts as a mismatch.
			if (installed != null && archive.signatures != null && installed.signatures != null
					&& !Arrays.equals(archive.signatures, installed.signatures))
				list.add(apk);
		}
		return list;
	}

	private static PackageInfo installed(PackageManager pm, String packageName, int flags) {
		try {
			return pm.getPackageInfo(packageName, flags);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** dir 下（不进隐藏目录，至多 8 层）的 .apk 文件 */
	static List<File> findApkFiles(File dir, int depth) {
		List<File> apks = new ArrayList<File>();
		File[] files = dir.listFiles();
		// depth is 0 for the directory first passed in. Once depth passes 8 the loop body never
		// runs, so a folder nine levels down adds nothing. A null from listFiles, for a missing or
		// unreadable directory, also gives an empty list.
		for (int i = 0; files != null && depth <= 8 && i < files.length; i++) {
			if (files[i].getName().startsWith("."))
				continue;
			if (files[i].isDirectory())
				apks.addAll(findApkFiles(files[i], depth + 1));
			else if (files[i].getName().toLowerCase().endsWith(".apk"))
				apks.add(files[i]);
		}
		return apks;
	}

	/** 用户装的应用（不含系统应用） */
	public List<PackageInfo> getLocalApps() {
		List<PackageInfo> apps = new ArrayList<PackageInfo>();
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			// A package without applicationInfo is kept as a user app, because only a set
			// FLAG_SYSTEM bit excludes one.
			if (info.applicationInfo == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
				apps.add(info);
		}
		return apps;
	}

	/** 用户装的游戏（应用分类为游戏的） */
	public List<ApkInfo> getLocalGames() {
		PackageManager pm = context.getPackageManager();
		List<ApkInfo> games = new ArrayList<ApkInfo>();
		for (PackageInfo info : getLocalApps()) {
			ApplicationInfo app = info.applicationInfo;
			// Either the game category or the game flag is enough. A package with neither, or with
			// no applicationInfo, is skipped.
			if (app == null || (app.category != ApplicationInfo.CATEGORY_GAME && (app.flags & ApplicationInfo.FLAG_IS_GAME) == 0))
				continue;
			ApkInfo apk = apkInfo(info);
			apk.setVersionName(info.versionName);
			apk.setLabel(String.valueOf(app.loadLabel(pm)));
			apk.setPath(app.sourceDir);
			games.add(apk);
		}
		return games;
	}

	/** 扫本机的游戏：游戏文件夹里还没有记录的（新装的）放进文件夹，移出过文件夹的不再放回 */
	public void scan() {
		ApkMonitor monitor = ApkMonitor.getInstance(context);
		// The state is set before the loop and put back after it. Other threads read it through
		// the volatile field via ApkMonitor.getState.
		monitor.state = ApkState.ING;
		LauncherDataStore store = LauncherDataStore.getInstance(context);
		for (ApkInfo game : getLocalGames()) {
			// A game is added, with addedToLauncher set to true, only when the store reports no
			// entry for its package name.
			if (!store.contains(game.packageName)) {
				game.setAddedToLauncher(true);
				store.addApp(game);
			}
		}
		monitor.state = ApkState.IDLE;
	}

	/** 用户装的应用：包名和版本号 */
	public List<ApkInfo> getItems() {
		List<ApkInfo> items = new ArrayList<ApkInfo>();
		for (PackageInfo info : getLocalApps())
			items.add(apkInfo(info));
		return items;
	}

	/** 一个应用或安装包的包名和版本号 */
	static ApkInfo apkInfo(PackageInfo info) {
		ApkInfo apk = new ApkInfo();
		apk.setPackageName(info.packageName);
		// This is the int versionCode field of PackageInfo. The same helper serves both installed
		// packages and parsed archives.
		apk.setVersionCode(info.versionCode);
		return apk;
	}
}
