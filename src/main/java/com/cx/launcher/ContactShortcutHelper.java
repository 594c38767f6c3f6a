/*
 * Maps three contact row codes, 16 to 18, to app package names and handles those apps for the
 * rows. It tells whether each app is installed and whether it was opened from here before,
 * launches it, and installs it from a downloaded APK or its store page. A private preference file
 * records which packages have been opened.
 */
package com.cx.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.SparseArray;
import android.view.View;

import com.cx.tools.util.FileUtils;

import java.io.File;

/**
 * The apps the "contact us" rows open: 16 Weibo, 17 WeChat, 18 QQ. An app that is installed opens
 * straight away the first time; after that (isExist) the screen asks first. An app that is not
 * installed is installed from its APK in the download folder when there is one.
 */
public class ContactShortcutHelper {
	private static ContactShortcutHelper instance;
	private final Context context;
	private final SparseArray<String> packages = new SparseArray<String>();
	private final SharedPreferences opened;

	private ContactShortcutHelper(Context context) {
		// Keeps the application context so the singleton does not hold on to an activity.
		this.context = context.getApplicationContext();
		opened = this.context.getSharedPreferences("contact_shortcut", Context.MODE_PRIVATE);
	}

	public static synchronized ContactShortcutHelper getInstance(Context context) {
		if (instance == null)
			instance = new ContactShortcutHelper(context);
		return instance;
	}

	/**
	 * Must run before the other methods, which all look up the package name by code; a code
	 * outside 16 to 18 gives no package name.
	 */
	public void init() {
		packages.put(16, "com.sina.weibo");
		packages.put(17, "com.tencent.mm");
		packages.put(18, "com.tencent.mobileqq");
	}

	/** The row shows (selected) whether its app is installed. */
	public void bindView(int code, View view) {
		view.setSelected(isInstalled(code));
	}

	public boolean isInstalled(int code) {
		try {
			// Flags 0: only whether the package exists matters; a missing package throws and reads
			// as not installed.
			context.getPackageManager().getPackageInfo(packages.get(code), 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The app is installed and was opened from here before. */
	public boolean isExist(int code) {
		// Both must hold, so an app opened once and uninstalled later reads false.
		return isInstalled(code) && opened.getBoolean(packages.get(code), false);
	}

	public void open(int code, View view) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packages.get(code));
		// With no launch intent there is nothing to open, and the opened flag is not set either.
		if (intent == null)
			return;
		// Recorded under the package name before the start, so isExist turns true from now on.
		opened.edit().putBoolean(packages.get(code), true).apply();
		// Uses the view's context, not the stored application context; no new-task flag is added
		// here.
		view.getContext().startActivity(intent);
	}

	/** The app's APK in the download folder, or null. */
	public String getApkFile(int code) {
		// Looks for <download dir>/<package>.apk; only a regular file counts.
		File apk = new File(FileUtils.getDownloadDir(context), packages.get(code) + ".apk");
		return apk.isFile() ? apk.getPath() : null;
	}

	/** Installs the APK at apkPath, or, with none, opens the app's page in the app store. */
	public void install(int code, String apkPath, View view) {
		Intent intent = apkPath != null
				? new Intent(Intent.ACTION_VIEW).setDataAndType(android.net.Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive")
				: new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + packages.get(code)));
		try {
			view.getContext().startActivity(intent);
		} catch (android.content.ActivityNotFoundException e) {
			com.cx.module.launcher.util.ToastUtil.show(view.getContext(), view.getContext().getString(com.cx.huanji.R.string.launcher_no_market));
		}
	}
}
