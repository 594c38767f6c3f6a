/*
 * Receives the outcome of a news-server request, tagged with the action number that was sent.
 */
package com.cx.newsgps.base;

/** 新闻服务器请求的结果，在主线程回调；action 2 新闻和广告，3 开关 */
public interface RequestCallback {
	void onSuccess(int action, String response);

	void onFailure(int action, Throwable t);
}
