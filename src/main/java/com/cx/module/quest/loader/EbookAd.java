/*
 * Plain holder for one e-book ad. title and imageUrl are public fields, while the link page and
 * the closable flag are read through getters.
 */
package com.cx.module.quest.loader;

/**
 * An ad above a shared phone's e-books (cache key "ebookAds"): title, picture, page. The ad service can't
 * be had, so the loader fills no ads and the e-book screen shows none.
 */
public class EbookAd {
	public String title;
	public String imageUrl;
	private String linkUrl;
	private boolean closable;

	public boolean isClosable() {
		return closable;
	}

	public String getLinkUrl() {
		return linkUrl;
	}
}
