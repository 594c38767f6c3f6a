package com.cx.module.launcher.store;

/** LauncherDataStore 告诉页面的事，在主线程调用 */
public interface LauncherDataListener {
	/** 本机新装上了 packageName */
	void onPackageInstalled(String packageName);
}
