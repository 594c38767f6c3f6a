/*
 * A PlanItem tied to the WebView, so its current state can be read again and sent to the page's
 * script.
 */
package com.cx.module.launcher.ui.web;

import android.net.Uri;
import android.webkit.WebView;

/** 从网页加进下载队列的一个应用：回到页面时重读它的状态，再告诉网页 */
public class PlanCard extends PlanItem {
	private final WebView webView;
	/** refresh 后的状态 */
	public String state;

	public PlanCard(Uri link, WebView webView) {
		super(link);
		this.webView = webView;
	}

	public void refresh() {
		// This is null until the first call.
		state = stateOf(webView.getContext(), packageName);
	}

	/** 调网页的 updatePlan(包名, 状态) */
	public void update() {
		// For package "com.a" in state "downloading", this loads
		// javascript:updatePlan('com.a','downloading').
		webView.loadUrl("javascript:updatePlan('" + packageName + "','" + state + "')");
	}
}
