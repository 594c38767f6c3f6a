/*
 * Finds APK files across storage through MediaSource and sorts them by comparing each archive's
 * package with what is installed. Every call walks the disk again and parses each file again.
 * installedVersion returns -1 both for an archive that cannot be parsed and for a package that is
 * not installed.
 */
package com.cx.module.data.source;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cx.module.data.apk.ApkDataManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** 存储上的安装包和本机装的应用 */
public class AppDataSource extends MediaSource {
	public AppDataSource(Context context) {
		super(context, "APP", ".apk");
	}

	/** 存储上还没装的安装包（解析不了的也算） */
	public List<File> getInstallList() {
		ArrayList<File> list = new ArrayList<File>();
		for (File file : getFiles()) {
			// A -1 puts the file on the install list, which is why files that cannot be parsed
			// land here.
			if (installedVersion(archive(file)) < 0)
				list.add(file);
		}
		return list;
	}

	/** 本机装的应用（不含系统应用） */
	public List<PackageInfo> getManageList() {
		return ApkDataManager.getInstance(context).getLocalApps();
	}

	/** 存储上比装着的版本新的安装包 */
	public List<File> getUpdateList() {
		ArrayList<File> list = new ArrayList<File>();
		for (File file : getFiles()) {
			PackageInfo info = archive(file);
			int installed = installedVersion(info);
			// installed >= 0 only happens when info is not null, so info.versionCode is safe to
			// read. Archive version 5 over installed version 3 is listed; 5 over 5 is not.
			if (installed >= 0 && info.versionCode > installed)
				list.add(file);
		}
		return list;
	}

	private PackageInfo archive(File file) {
		return context.getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
	}

	/** 装着的版本号，没装为 -1 */
	private int installedVersion(PackageInfo archive) {
		if (archive == null)
			return -1;
		try {
			return context.getPackageManager().getPackageInfo(archive.packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}
}
