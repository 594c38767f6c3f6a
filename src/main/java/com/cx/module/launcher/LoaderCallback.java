package com.cx.module.launcher;

/** LauncherLoader 的回调，在主线程调用 */
public interface LoaderCallback {
	/** 桌面列表 type 到了：DesktopInfo */
	void onDesktopLoaded(int type, Object data);

	/** 桌面列表 type 没拿到，错误码同 LauncherCallback.onErrorCode */
	void onDesktopError(int type, int errorCode);
}
