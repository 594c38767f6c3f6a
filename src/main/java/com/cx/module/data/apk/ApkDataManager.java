package com.cx.module.data.apk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cx.module.data.model.ApkInfo;

import java.util.ArrayList;
import java.util.List;

/** 本机的应用 */
public class ApkDataManager {
	private static ApkDataManager instance;
	private final Context context;

	private ApkDataManager(Context context) {
		this.context = context;
	}

	public static synchronized ApkDataManager getInstance(Context context) {
		if (instance == null)
			instance = new ApkDataManager(context.getApplicationContext());
		return instance;
	}

	/** 用户装的应用（不含系统应用） */
	public List<PackageInfo> getLocalApps() {
		List<PackageInfo> apps = new ArrayList<PackageInfo>();
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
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
			if (app == null || (app.category != ApplicationInfo.CATEGORY_GAME && (app.flags & ApplicationInfo.FLAG_IS_GAME) == 0))
				continue;
			ApkInfo apk = new ApkInfo();
			apk.setPackageName(info.packageName);
			apk.setVersionCode(info.versionCode);
			apk.setVersionName(info.versionName);
			apk.setLabel(String.valueOf(app.loadLabel(pm)));
			apk.setPath(app.sourceDir);
			games.add(apk);
		}
		return games;
	}
}
