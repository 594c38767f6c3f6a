/*
 * Tells ApkCache to refresh whenever ApkFileManager reports an app change.
 */
package com.cx.huanji.data.tidy.ui;

import android.content.Context;

import com.cx.module.data.apk.ApkCache;
import com.cx.module.data.apk.ApkFileManager;

/** 装上或删掉应用后，还没安装的安装包要重读 */
public class AppInstallListener implements ApkFileManager.Listener {
	private final Context context;

	AppInstallListener(Context context) {
		this.context = context;
	}

	@Override
	public void onAppChanged(String packageName) {
		// The package name is not used; the whole cache is refreshed.
		ApkCache.getInstance(context).refresh();
	}
}
