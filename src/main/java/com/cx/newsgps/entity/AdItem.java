/*
 * Builds AD-kind entries from JSON and shares its field-copy helper with DefaultAdItem, so both ad
 * kinds are parsed the same way.
 */
package com.cx.newsgps.entity;

import com.cx.newsgps.base.FeedItem;

import org.json.JSONObject;

/** 服务器给的广告（type 1） */
public class AdItem extends FeedItem {
	private AdItem(ItemType type) {
		super(type);
	}

	/**
	 * Returns null when title or url is absent or empty, because optString yields an empty string
	 * for missing keys; otherwise copies title, url and org and returns the same item.
	 */
	static <T extends FeedItem> T fill(T item, JSONObject json) {
		if (json.optString("title").isEmpty() || json.optString("url").isEmpty())
			return null;
		item.title = json.optString("title");
		item.url = json.optString("url");
		item.org = json.optString("org");
		return item;
	}

	public static AdItem fromJson(JSONObject json) {
		return fill(new AdItem(ItemType.AD), json);
	}
}
