/*
 * Picks one storage root per process, external storage when it is mounted and the app's files
 * directory otherwise, and caches it in rootPath. init only fills that cache early, so later
 * getRootPath calls skip the check.
 */
package com.cx.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/** 存储根目录：SD 卡可用时用 SD 卡，否则用应用自己的目录 */
public final class PathUtils {
	private static String rootPath;

	public static void init(Context context) {
		getRootPath(context);
	}

	public static synchronized String getRootPath(Context context) {
		// The root is worked out once, so a card mounted or removed later does not change it.
		if (rootPath == null) {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
				rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			else
				rootPath = context.getFilesDir().getAbsolutePath();
		}
		return rootPath;
	}

	/** 文件不存在或无法解码时为 null */
	public static Bitmap loadBitmap(String path) {
		return new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
	}

	/** ";" 隔开的路径串（游戏存档 conf.init 的 pathsAtData / pathsAtSDCard）拆成列表 */
	public static ArrayList<String> parsePathList(String paths) {
		ArrayList<String> list = new ArrayList<String>();
		// Null is treated as empty and empty pieces are dropped, so "a;;b;" gives [a, b].
		for (String path : (paths == null ? "" : paths).split(";"))
			if (path.length() > 0)
				list.add(path);
		return list;
	}
}
