/*
 * Reads the APK files in the APP folder of a device's data directory into launcher items. Each
 * item gets the package name and label from the package manager, falling back to the file name,
 * and an installed flag. buildIntent makes the intent that carries the device to an old phone's
 * screens.
 */
package com.cx.launcher.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cx.module.launcher.model.Device;
import com.cx.module.launcher.model.LauncherItem;
import com.cx.module.launcher.util.DeviceNameResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** An old phone's launcher: its apps are the APKs received from it (the APP folder of its data). */
public final class LauncherHelper {
	public static ArrayList<LauncherItem> loadItems(Context context, Device device) {
		ArrayList<LauncherItem> items = new ArrayList<LauncherItem>();
		// listFiles returns null when the folder is missing or cannot be read, and the next check
		// turns that into an empty list.
		File[] apks = new File(DeviceNameResolver.resolve(context, device), "APP").listFiles();
		if (apks == null)
			return items;
		// Files are sorted by path, so the launcher order stays the same from one load to the
		// next.
		Arrays.sort(apks);
		PackageManager pm = context.getPackageManager();
		for (File apk : apks) {
			if (!apk.getName().endsWith(".apk"))
				continue;
			LauncherItem item = new LauncherItem();
			item.path = apk.getPath();
			PackageInfo info = pm.getPackageArchiveInfo(apk.getPath(), 0);
			// If the archive cannot be parsed, the file name minus its ".apk" suffix (4
			// characters) is used instead, so "com.a.b.apk" becomes "com.a.b".
			item.packageName = info != null ? info.packageName : apk.getName().substring(0, apk.getName().length() - 4);
			item.title = info != null && info.applicationInfo != null
					? String.valueOf(pm.getApplicationLabel(info.applicationInfo)) : item.packageName;
			try {
				// This tests whether the same package is installed on this phone, not whether this
				// APK file was installed.
				pm.getPackageInfo(item.packageName, 0);
				item.installed = true;
			} catch (PackageManager.NameNotFoundException e) {
				item.installed = false;
			}
			items.add(item);
		}
		return items;
	}

	/** The intent of one old phone's screens, naming the phone. */
	public static Intent buildIntent(Device device) {
		// The device travels under the extra "oneOldphone". Callers add the target class, as
		// DeviceGroupAdapter does.
		return new Intent().putExtra("oneOldphone", device);
	}
}
