/*
 * Builds DEFAULT_AD entries through AdItem.fill, so they follow the same title and url requirement
 * and the same null result.
 */
package com.cx.newsgps.entity;

import com.cx.newsgps.base.FeedItem;

import org.json.JSONObject;

/** 其余类型的广告 */
public class DefaultAdItem extends FeedItem {
	private DefaultAdItem() {
		super(ItemType.DEFAULT_AD);
	}

	public static DefaultAdItem fromJson(JSONObject json) {
		return AdItem.fill(new DefaultAdItem(), json);
	}
}
