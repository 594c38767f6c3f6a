/*
 * Request callbacks; onRequestError is optional and does nothing unless overridden.
 */
package com.cx.launcher.cloud;

/** CloudDataManager 的请求（22 应用列表，24 电子书列表）：先给缓存（isFromNet 为 false）再给网络的结果 */
public interface DataRequestCallback {
	void onRequestStart(int type);

	void onRequestSuccess(int type, boolean isFromNet, Object object);

	default void onRequestError(int type, int code) {
	}
}
