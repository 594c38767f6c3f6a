/*
 * Resolves a feature switch in three steps: a stored value first, then the shipped bool, then
 * false.
 */
package com.cx.base.helper;

import android.content.Context;

import com.cx.base.util.ConfigItem;

/**
 * 服务器下发的功能开关，存在偏好文件 "config_switch" 里（键为开关名）；没有下发的开关取 res/values/config.xml 里同名的 bool
 */
public final class ConfigHelper {
	public static boolean getSwitch(Context context, String key) {
		// getIdentifier returns 0 when no bool resource has that name, so an unknown key with
		// nothing stored gives false.
		int shipped = context.getResources().getIdentifier(key, "bool", context.getPackageName());
		return context.getSharedPreferences("config_switch", Context.MODE_PRIVATE).getBoolean(key,
				shipped != 0 && context.getResources().getBoolean(shipped));
	}

	public static ConfigItem getConfigItem(Context context, String key) {
		return new ConfigItem(key, getSwitch(context, key));
	}
}
