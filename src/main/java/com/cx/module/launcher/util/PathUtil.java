package com.cx.module.launcher.util;

import android.content.Context;

import com.cx.base.util.PathUtils;

import java.io.File;

/** 存储根目录下的路径：根目录以 "/" 结尾，子目录如 "/huanji/IMAGE/" */
public final class PathUtil {
	public static String getRootPath(Context context) {
		return PathUtils.getRootPath(context) + "/";
	}

	public static File getDirectory(Context context, String sub) {
		return new File(PathUtils.getRootPath(context) + sub);
	}
}
