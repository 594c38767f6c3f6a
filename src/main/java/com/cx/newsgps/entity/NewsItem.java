/*
 * Parses one news entry from JSON into a NEWS-kind feed item, adding a display style and a source
 * label to the shared fields.
 */
package com.cx.newsgps.entity;

import com.cx.newsgps.base.FeedItem;

import org.json.JSONObject;

/** 一条新闻：标题、来源、链接；style 4 是安装换机的一项（org 为 gdt_apk_org） */
public class NewsItem extends FeedItem {
	public int style;
	public String source;

	/**
	 * Public so callers can build an entry without JSON, as the feed activity does for its install
	 * entry.
	 */
	public NewsItem(ItemType type) {
		super(type);
	}

	/** 没有标题或链接时为 null */
	public static NewsItem fromJson(JSONObject json) {
		// A null object, as optJSONObject gives for a non-object array element, is rejected here
		// along with a missing title or url.
		if (json == null || json.optString("title").isEmpty() || json.optString("url").isEmpty())
			return null;
		NewsItem item = new NewsItem(ItemType.NEWS);
		item.title = json.optString("title");
		item.url = json.optString("url");
		item.org = json.optString("org");
		item.source = json.optString("source");
		// A missing style defaults to 1; the adapter treats only style 4 specially.
		item.style = json.optInt("style", 1);
		return item;
	}
}
