/*
 * Callbacks from the device grid to its screen for a delete tap, a finished delete and delete mode
 * changes.
 */
package com.cx.launcher.cloud.view;

import android.view.View;

/** 设备格子的删除：点了删除角标、删除完成（结果提示之后）、进出删除模式 */
public interface DeviceViewListener {
	/** view 是删除角标，它的祖父是设备格子（tag R.id.iv_cloud_device_icon 为设备） */
	void onDeleteView(View view);

	/**
	 * Called by DeleteResultPopup after its message has shown, not at the moment the server
	 * replies.
	 */
	void onDeleteSuccess();

	void onDeleteModeChanged(boolean isDeleteMode);
}
