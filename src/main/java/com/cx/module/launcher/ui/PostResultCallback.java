/*
 * Handles a POST's answer like any fetched page, and logs the sent parameters when it fails.
 */
package com.cx.module.launcher.ui;

import com.cx.tools.log.Logger;

import java.util.Map;

/** POST 的回答：同 LoadCallback，失败时记下发过的参数 */
class PostResultCallback extends LoadCallback {
	private final Map<String, String> params;

	PostResultCallback(BaseBrowserActivity activity, String url, Map<String, String> params) {
		super(activity, url);
		this.params = params;
	}

	@Override
	public void onFailure(Exception error) {
		// Logs first, then lets LoadCallback report the error to the page as usual.
		Logger.warn("webview", "post failed: ", error.getMessage(), " params ", params);
		super.onFailure(error);
	}
}
