/*
 * Lazily creates one shared instance holding the application context and hands an APK file to the
 * system installer screen in a new task.
 */
package com.cx.newsgps.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/** 调起系统安装界面安装下载好的 APK */
public final class ApkInstaller {
	private static ApkInstaller instance;
	private final Context context;

	private ApkInstaller(Context context) {
		this.context = context;
	}

	public static synchronized ApkInstaller getInstance(Context context) {
		// The application context is kept, so the singleton never holds an activity.
		if (instance == null)
			instance = new ApkInstaller(context.getApplicationContext());
		return instance;
	}

	/** from 和 packageName 标明来源和要装的包，listener 暂无回调 */
	public void install(String path, int from, String packageName, Object listener) {
		// NEW_TASK is required because the start comes from the application context, not an
		// activity.
		context.startActivity(new Intent(Intent.ACTION_VIEW)
				.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
