/*
 * Common base for feed entries: a kind fixed at construction plus the mutable title, url and org
 * text fields.
 */
package com.cx.newsgps.base;

/** 信息流的一项：新闻或广告 */
public abstract class FeedItem {
	public enum ItemType {
		NEWS, AD, DEFAULT_AD
	}

	public final ItemType type;
	public String title;
	public String url;
	public String org;

	protected FeedItem(ItemType type) {
		this.type = type;
	}
}
