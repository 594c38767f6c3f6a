/*
 * Turns an old phone's record into the folder that holds its received data, and gives the download
 * folder for game packages.
 */
package com.cx.module.launcher.util;

import android.content.Context;

import com.cx.module.launcher.model.Device;
import com.cx.tools.util.FileUtils;

import java.io.File;

public final class DeviceNameResolver {
	/** 游戏安装包的下载目录 */
	public static String getDownloadDir(Context context) {
		return FileUtils.getDownloadDir(context);
	}

	/** The folder of what was received from an old phone: its folderName under the storage root ("huanji" by default). */
	public static String resolve(Context context, Device device) {
		// A null device or a null or empty folderName falls back to "huanji". With a root of /r/
		// and folderName "phoneA", the result is /r/phoneA with no trailing slash.
		String folder = device == null || device.folderName == null || device.folderName.length() == 0 ? "huanji" : device.folderName;
		return PathUtil.getRootPath(context) + folder;
	}

	/** A file in the folder resolve() named. */
	public static File resolveFile(String deviceFolder, String name) {
		// deviceFolder is used as given, so any path string works here.
		return new File(deviceFolder, name);
	}
}
