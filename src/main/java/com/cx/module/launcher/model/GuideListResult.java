/*
 * Turns the "list" array of a JSON answer into GuideItem objects, kept in server order.
 */
package com.cx.module.launcher.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** 服务器的游戏攻略列表（请求 34） */
public class GuideListResult {
	private final ArrayList<GuideItem> items = new ArrayList<GuideItem>();

	public static GuideListResult fromJson(JSONObject json) {
		GuideListResult result = new GuideListResult();
		JSONArray list = json.optJSONArray("list");
		// When "list" is missing, the loop body never runs and the result holds no items.
		for (int i = 0; list != null && i < list.length(); i++) {
			GuideItem item = new GuideItem();
			// optString without a fallback gives "" for a missing key. Device, by contrast, uses
			// null.
			item.title = list.optJSONObject(i).optString("title");
			item.url = list.optJSONObject(i).optString("url");
			result.items.add(item);
		}
		return result;
	}

	public ArrayList<GuideItem> getItems() {
		return items;
	}
}
