package com.cx.module.launcher.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class DeviceNameResolver {
	/** 游戏安装包的下载目录 */
	public static String getDownloadDir(Context context) {
		return new File(Environment.getExternalStorageDirectory(), "huanji/download").getAbsolutePath();
	}
}
