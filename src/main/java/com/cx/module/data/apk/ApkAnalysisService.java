/*
 * A bound service that reads APK archives by file path through PackageManager. analyzeApk fills an
 * ApkInfo with file size and time, package name, version, label and a saved icon path;
 * saveApkIconFromPath saves only the icon. Both are synchronized, fetch packageManager on first
 * use and share getApkLabel and saveApkIcon, and onBind hands out one binder built with this
 * service.
 */
package com.cx.module.data.apk;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.text.TextUtils;

import com.cx.base.CXService;
import com.cx.module.data.model.ApkInfo;
import com.cx.tools.log.Logger;
import com.cx.tools.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Apk情报分析保存服务
 *
 */
public class ApkAnalysisService extends CXService {

	private PackageManager packageManager;

	private final ApkAnalysisBinder binder = new ApkAnalysisBinder(this);

	/**
	 * 分析Apk文件
	 * 
	 * @param path
	 *            Apk文件路径
	 * @return apk文件信息
	 */
	protected synchronized ApkInfo analyzeApk(String path) {
		// Fetched once and then reused; the synchronized methods keep this check from running
		// twice at once.
		if (packageManager == null) {
			packageManager = getPackageManager();
		}
		ApkInfo apkInfo = null;

		File file = new File(path);
		// A missing file gives null; an existing file that cannot be parsed still gives an ApkInfo
		// holding only path, size and modification time.
		if (file.exists()) {
			apkInfo = new ApkInfo();
			apkInfo.setPath(path);
			apkInfo.setSize(file.length());
			apkInfo.setLastModified(file.lastModified());
		} else {
			return apkInfo;
		}
		long start = System.currentTimeMillis();
		try {
			PackageInfo packageInfo = packageManager.getPackageArchiveInfo(
					path, PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				// Pointing both source paths at the archive lets getText and getDrawable read
				// resources from this file rather than from an installed package.
				packageInfo.applicationInfo.sourceDir = path;
				packageInfo.applicationInfo.publicSourceDir = path;

				apkInfo.setPackageName(packageInfo.packageName);
				apkInfo.setVersionCode(packageInfo.versionCode);
				// A missing version name is replaced by a fixed placeholder string.
				apkInfo.setVersionName(packageInfo.versionName == null ? "未知"
						: packageInfo.versionName);
				apkInfo.setFileName(file.getName());

				// A failure here falls back to the package name as the label, and an icon failure
				// only leaves iconPath unset, so the rest of the ApkInfo survives.
				try {
					String apkLabel = getApkLabel(packageManager, packageInfo);
					apkInfo.setLabel(TextUtils.isEmpty(apkLabel) ? packageInfo.packageName
								: apkLabel);
				} catch (Exception e) {
					e.printStackTrace();
					apkInfo.setLabel(packageInfo.packageName);
				}
				try {
					String iconPath = saveApkIcon(packageManager, packageInfo);
					apkInfo.setIconPath(iconPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			Logger.error(tag, "_analysisApk,ex:" + e);
		} catch (Error e) {
			Logger.error(tag, "_analysisApk,ex:" + e);
		} finally {
			// Runs on every path, so the elapsed time is logged even after a failure.
			long time = System.currentTimeMillis() - start;
			Logger.info(tag, "analysisApk:" + apkInfo + " used time:"
					+ time + "ms");
		}
		return apkInfo;
	}

	/**
	 * Resolves labelRes against the archive's applicationInfo and returns the trimmed text, or
	 * null when no text is found.
	 */
	protected String getApkLabel(PackageManager packageManager,
			PackageInfo packageInfo) {
		String apkLable = null;
		CharSequence label = packageManager.getText(packageInfo.packageName,
				packageInfo.applicationInfo.labelRes,
				packageInfo.applicationInfo);
		if (label != null) {
			apkLable = label.toString().trim();
		} else {
			Logger.error(tag, "getApkLableByPackageInfo, label=null");
		}
		return apkLable;
	}

	/**
	 * Returns one of three results: an empty string when there is no drawable, null when writing
	 * fails, and the file's absolute path on success.
	 */
	protected String saveApkIcon(PackageManager packageManager,
			PackageInfo packageInfo) {
		String iconFilePath = "";
		Drawable appIcon = packageManager.getDrawable(packageInfo.packageName,
				packageInfo.applicationInfo.icon, packageInfo.applicationInfo);
		if (appIcon == null) {
			Logger.error(tag, "savaApkIconByPackageInfo,drawable=null");
		} else {
			// Any drawable that is not a BitmapDrawable throws ClassCastException here, which both
			// callers catch.
			BitmapDrawable bd = (BitmapDrawable) appIcon;
			// The name is built from package name and versionCode, so the same version overwrites
			// the earlier file, which is deleted first.
			String filename = ApkIconNamer.buildIconFileName(
					packageInfo.packageName, packageInfo.versionCode);
			File dir = FileUtils.getIconDir(this);
			File iconFile = new File(dir, filename);
			try {
				if (iconFile.exists()) {
					iconFile.delete();
				}
				Bitmap bm = bd.getBitmap();
				FileOutputStream fos = new FileOutputStream(iconFile);
				// The quality value has no effect for PNG, which is lossless.
				bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
			} catch (Exception e) {
				Logger.error(tag, "savaApkIconByPackageInfo,ex:" + e);
				return null;
			}
			iconFilePath = iconFile.getAbsolutePath();
		}
		return iconFilePath;
	}

	/**
	 * 保存Apk文件的icon
	 * 
	 * @param path
	 *            Apk文件路径
	 * @return icon文件路径
	 */
	protected synchronized String saveApkIconFromPath(String path) {
		if (packageManager == null) {
			packageManager = getPackageManager();
		}
		File file = new File(path);
		if (file.exists()) {
			try {
				PackageInfo packageInfo = packageManager
						.getPackageArchiveInfo(path,
								PackageManager.GET_ACTIVITIES);
				// packageInfo is null for an unparseable archive; the resulting exception is
				// caught and null returned. The archive's paths are set as in analyzeApk.
				packageInfo.applicationInfo.sourceDir = path;
				packageInfo.applicationInfo.publicSourceDir = path;
				return saveApkIcon(packageManager, packageInfo);
			} catch (Exception e) {
				Logger.error(tag, "_savaApkIcon,ex:" + e);
			} catch (Error e) {
				Logger.error(tag, "_savaApkIcon,ex:" + e);
			}
		}
		return null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
