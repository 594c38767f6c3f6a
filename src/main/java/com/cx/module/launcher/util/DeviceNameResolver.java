package com.cx.module.launcher.util;

import android.content.Context;

import com.cx.tools.util.FileUtils;

public final class DeviceNameResolver {
	/** 游戏安装包的下载目录 */
	public static String getDownloadDir(Context context) {
		return FileUtils.getDownloadDir(context);
	}
}
