/*
 * A serializable holder of a tip title and its page URL. Both fields are public and can be
 * changed.
 */
package com.cx.module.launcher.bean;

import java.io.Serializable;

/** A usage tip of a phone: its title and the page that tells it. */
public class LauncherTip implements Serializable {
	public String title;
	public String url;

	public LauncherTip(String title, String url) {
		this.title = title;
		this.url = url;
	}
}
