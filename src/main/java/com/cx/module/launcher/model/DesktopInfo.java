/*
 * Parses the desktop-list answer into group buttons and keeps the raw text for caching. The
 * constructor is private, so instances come only from fromJson and the raw text always matches the
 * parsed items.
 */
package com.cx.module.launcher.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 服务器的桌面列表（请求 2）：游戏文件夹的分组按钮 */
public class DesktopInfo {
	/** 服务器的原文，缓存用 */
	public final String json;
	private final List<GroupButton> items = new ArrayList<GroupButton>();

	/** 一个分组按钮：action 为 add（添加游戏）、guide（游戏攻略）、download（下载管理），或带 pkg 和 url 的一个游戏 */
	public static class GroupButton {
		public String name;
		public String icon;
		public String action;
		public String pkg;
		public String url;
	}

	private DesktopInfo(String json) {
		this.json = json;
	}

	public static DesktopInfo fromJson(String json) throws JSONException {
		DesktopInfo info = new DesktopInfo(json);
		// A missing list array throws JSONException, which LauncherManager reports as error 99.
		// Missing button fields become empty strings.
		JSONArray list = new JSONObject(json).getJSONArray("list");
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			GroupButton button = new GroupButton();
			button.name = o.optString("name");
			button.icon = o.optString("icon");
			button.action = o.optString("action");
			button.pkg = o.optString("pkg");
			button.url = o.optString("url");
			info.items.add(button);
		}
		return info;
	}

	public List<GroupButton> getItems() {
		return items;
	}
}
