package com.cx.module.launcher;

/** LauncherManager 的回调，在主线程调用；各页面只实现自己用到的一个 */
public interface LauncherCallback {
	/** 请求 type 的结果：游戏、热门列表为 List&lt;GameItem&gt;，16（我的设备）为 DeviceResult，34（攻略）为 GuideListResult */
	default void onGameDataReceived(int type, Object data) {
	}

	/** 请求 type 失败：97/98 没有网络，99 服务器无应答，204 列表为空，其他为服务器给的错误码 */
	default void onErrorCode(int type, int errorCode) {
	}
}
