/*
 * Builds the app's folder paths: two under the shared storage's huanji folder, one from PathUtils,
 * and one for icons in the private files. The download and icon folders are created on every call,
 * and the result of mkdirs is not checked.
 */
package com.cx.tools.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class FileUtils {
	/** The app's folder on the shared storage, ending in "/". */
	public static String getRootPath(Context context) {
		// The folder is only named here, not created.
		return new File(Environment.getExternalStorageDirectory(), "huanji").getAbsolutePath() + "/";
	}

	/** The app's download folder on the shared storage (the installer must read the files), ending in "/". */
	public static String getDownloadDir(Context context) {
		File dir = new File(Environment.getExternalStorageDirectory(), "huanji/download");
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	/** The storage root (shared storage, else the app's own folder), ending in "/". */
	public static String getStoragePath(Context context) {
		return com.cx.base.util.PathUtils.getRootPath(context) + "/";
	}

	/** The folder where the icons of analysed APK files are saved. */
	public static File getIconDir(Context context) {
		// Lives in the app's private files, not on the shared storage.
		File dir = new File(context.getFilesDir(), "icons");
		dir.mkdirs();
		return dir;
	}
}
