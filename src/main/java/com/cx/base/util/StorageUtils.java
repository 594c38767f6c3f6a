/*
 * Returns the absolute path of the app's internal files directory.
 */
package com.cx.base.util;

import android.content.Context;

/** 应用自己的存储目录 */
public final class StorageUtils {
	public static String getAppDir(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}
}
