package com.cx.module.launcher;

/** LauncherManager 的回调，在主线程调用 */
public interface LauncherCallback {
	/** 请求 type 的结果；游戏列表为 List&lt;GameItem&gt; */
	void onGameDataReceived(int type, Object data);

	/** 请求 type 失败 */
	void onErrorCode(int type, int errorCode);
}
