/*
 * Caches each type's desktop list as the raw JSON string under "desktop_<type>". It also merges a
 * fresh game list with an older one by package name.
 */
package com.cx.module.launcher.util;

import android.content.Context;

import com.cx.base.model.GameItem;
import com.cx.module.launcher.model.DesktopInfo;
import com.cx.tools.log.Logger;

import java.util.ArrayList;
import java.util.List;

/** 存下的桌面列表（偏好文件 "launcher_desktop"，键 desktop_&lt;type&gt;），和游戏列表的合并 */
public final class LauncherQuery {
	private LauncherQuery() {
	}

	/** 上次拿到的桌面列表 type，没有时为 null */
	public static DesktopInfo loadDesktopInfo(Context context, int type) {
		// For type 3 the key is "desktop_3".
		String json = context.getSharedPreferences("launcher_desktop", Context.MODE_PRIVATE).getString("desktop_" + type, null);
		try {
			// Unparseable JSON is logged and gives null, the same as no saved list.
			return json == null ? null : DesktopInfo.fromJson(json);
		} catch (Exception e) {
			Logger.warn("LauncherQuery", "bad desktop ", type, ": ", e.getMessage());
			return null;
		}
	}

	public static void saveDesktopInfo(Context context, int type, DesktopInfo info) {
		// Stores info.json exactly as held; apply() writes in the background.
		context.getSharedPreferences("launcher_desktop", Context.MODE_PRIVATE).edit().putString("desktop_" + type, info.json).apply();
	}

	/** 新列表在前，再接上旧列表里新列表没有的包 */
	public static List<GameItem> mergeLists(List<GameItem> old, List<GameItem> fresh) {
		// Working on a copy leaves fresh unchanged. For example, old [a,b] and fresh [b,c] give
		// [b,c,a]. Each old item is checked against every fresh item, which takes old×fresh steps.
		List<GameItem> merged = new ArrayList<GameItem>(fresh);
		for (GameItem item : old) {
			boolean known = false;
			for (GameItem f : fresh)
				known |= f.packageName.equals(item.packageName);
			if (!known)
				merged.add(item);
		}
		return merged;
	}
}
