/*
 * Sends each request to the news endpoint on a fresh background thread and posts the outcome back
 * through a main-looper Handler, so callbacks may touch views. init asks for the switch; loadNews
 * pages through the feed using the page counter kept here.
 */
package com.cx.newsgps.presenter;

import android.os.Handler;
import android.os.Looper;

import com.cx.base.config.ApiConfig;
import com.cx.newsgps.base.RequestCallback;
import com.cx.tools.net.NetworkUtil;

import java.io.IOException;

/** 新闻服务器（POST news，{"action":3} 开关，{"action":2,"page":n} 一页新闻和广告），结果回到主线程 */
public class NewsPresenter {
	private final RequestCallback callback;
	private final Handler main = new Handler(Looper.getMainLooper());
	/**
	 * Page of the most recent news request; only loadNews changes it.
	 */
	private int page;

	public NewsPresenter(RequestCallback callback) {
		this.callback = callback;
	}

	public void init() {
		request(3, "{\"action\":3}");
	}

	/** refresh 取第一页，否则取下一页 */
	public void loadNews(boolean refresh) {
		// Refresh resets to 0 and every other call adds one, so refresh followed by two loads
		// requests pages 0, 1 and 2.
		page = refresh ? 0 : page + 1;
		request(2, "{\"action\":2,\"page\":" + page + "}");
	}

	private void request(final int action, final String body) {
		new Thread(() -> {
			final String response = NetworkUtil.post(ApiConfig.url("news"), body);
			main.post(() -> {
				// A null result from NetworkUtil.post is the only failure signal and is reported
				// as an IOException.
				if (response != null)
					callback.onSuccess(action, response);
				else
					callback.onFailure(action, new IOException("news server unreachable"));
			});
		}, "news").start();
	}
}
