/*
 * Converts between server game entries and local package details, using ChannelUtil for version
 * numbers.
 */
package com.cx.module.launcher.util;

import android.content.Context;

import com.cx.base.model.GameItem;
import com.cx.module.data.model.ApkInfo;
import com.cx.tools.util.ChannelUtil;

/** 服务器的游戏条目和本机安装包情报之间的转换 */
public final class LauncherItemConverter {
	/**
	 * The private constructor makes this a static-only helper.
	 */
	private LauncherItemConverter() {
	}

	/** 游戏条目的安装包情报：包名、名称、图标、大小，已装时带上装的版本 */
	public static ApkInfo toApkInfo(GameItem item, Context context) {
		ApkInfo info = new ApkInfo();
		info.setPackageName(item.packageName);
		info.setLabel(item.name);
		info.setIconPath(item.iconUrl);
		info.setSize(item.size);
		// The version number is looked up for the game's own package, not for this app.
		info.setVersionCode(ChannelUtil.getPackageVersionCode(context, item.packageName));
		return info;
	}

	/** 本应用的版本号 */
	public static int getVersionCode(Context context) {
		// This is the running app's own version, unlike toApkInfo, which asks about another
		// package.
		return ChannelUtil.getVersionCode(context);
	}
}
