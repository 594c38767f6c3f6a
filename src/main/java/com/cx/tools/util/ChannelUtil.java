/*
 * Static lookups about the running app through ActivityManager and PackageManager: the current
 * process name, whether this is the main process, version codes, and the CHANNEL meta-data. A
 * failure gives a fallback instead of an exception: null, -1 or an empty string.
 */
package com.cx.tools.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;

/** The app's process, version and release channel. */
public final class ChannelUtil {
	public static String getCurProcessName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// The process is found by matching this process's pid; the result is null if the list is
		// null or does not contain it.
		if (am.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
				if (info.pid == Process.myPid())
					return info.processName;
			}
		}
		return null;
	}

	/** The main process is named after the package; an unknown name counts as main. */
	public static boolean isMainProcess(Context context, String processName) {
		// Meant to pair with getCurProcessName, whose null result therefore counts as the main
		// process.
		return processName == null || processName.equals(context.getPackageName());
	}

	public static int getVersionCode(Context context) {
		return getPackageVersionCode(context, context.getPackageName());
	}

	public static int getPackageVersionCode(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// -1 when no package of that name is installed.
			return -1;
		}
	}

	/** The channel in the manifest's meta-data CHANNEL. */
	public static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("CHANNEL") != null)
				return String.valueOf(info.metaData.get("CHANNEL"));
		} catch (PackageManager.NameNotFoundException e) {
			// no channel
		}
		return "";
	}
}
