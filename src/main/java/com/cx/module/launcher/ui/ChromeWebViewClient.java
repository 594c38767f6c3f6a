/*
 * Passes page-load progress to the browser's progress bar and page titles to the browser activity.
 */
package com.cx.module.launcher.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** 加载进度显示在进度条上（完成时藏起），网页标题交给浏览页 */
class ChromeWebViewClient extends WebChromeClient {
	private final BaseBrowserActivity activity;

	ChromeWebViewClient(BaseBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		activity.progressBar.setProgress(progress);
		// Progress runs 0–100. At 100 the bar is hidden. Any lower value, such as 10 when the next
		// page starts, shows it again.
		activity.progressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		activity.onReceivedTitle(view, title);
	}
}
