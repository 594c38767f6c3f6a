/*
 * Builds paths under the storage root from PathUtils. getStoragePath also measures the storage and
 * records its total and used bytes through MessageNotifier under keys that depend on whether
 * storage is removable.
 */
package com.cx.module.launcher.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.cx.base.util.PathUtils;
import com.cx.tools.util.MessageNotifier;

import java.io.File;

/**
 * 存储根目录下的路径：根目录以 "/" 结尾，子目录如 "/huanji/IMAGE/"。取存储路径时量一次存储，存下总量和已用量
 * （"_num" 1 为外置 SD 卡，2 为内置存储）。
 */
public final class PathUtil {
	public static String getRootPath(Context context) {
		// getRootPath adds the trailing "/" but getDirectory does not, so sub must begin with "/".
		return PathUtils.getRootPath(context) + "/";
	}

	public static File getDirectory(Context context, String sub) {
		return new File(PathUtils.getRootPath(context) + sub);
	}

	public static String getStoragePath(Context context) {
		String root = getRootPath(context);
		// With 1000 blocks of 4096 bytes and 250 available, total is 4,096,000 and used is
		// 3,072,000.
		StatFs stat = new StatFs(root);
		long total = stat.getBlockCountLong() * stat.getBlockSizeLong();
		long used = total - stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
		// Only the key pair for the current storage kind is written. The other pair keeps whatever
		// it held before.
		if (Environment.isExternalStorageRemovable()) {
			MessageNotifier.putInt(context, "_num", 1);
			MessageNotifier.putLong(context, "_sdSize", total);
			MessageNotifier.putLong(context, "_sdSizeDa", used);
		} else {
			MessageNotifier.putInt(context, "_num", 2);
			MessageNotifier.putLong(context, "_sdInSize", total);
			MessageNotifier.putLong(context, "_sdInSizeDa", used);
		}
		return root;
	}

	/** The received system settings (sysSetting.conf and its files) of the old phone whose data is in folderName. */
	public static File getFolder(Context context, String folderName) {
		// Only null falls back to "huanji" here. DeviceNameResolver.resolve also replaces an empty
		// name.
		return getDirectory(context, "/" + (folderName == null ? "huanji" : folderName) + "/SETTING/");
	}
}
