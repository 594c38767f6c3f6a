/*
 * Callbacks for CloudDataManager.loadData: loading start and stop, the finished data with its
 * source, and request errors.
 */
package com.cx.launcher.cloud;

/** CloudDataManager.loadData 的结果：类型 20 设备列表（先缓存后网络），21 本机要上传的文件 */
public interface CloudLoadListener {
	void onLoadFinish(int type, boolean fromNet, Object data);

	void onLoadingStateChanged(int type, boolean isStart);

	void onRequestError(int type, int code);
}
