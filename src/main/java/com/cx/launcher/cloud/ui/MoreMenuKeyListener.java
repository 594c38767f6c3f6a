/*
 * Closes the transfer list menu popup on back or menu key.
 */
package com.cx.launcher.cloud.ui;

/** 传输列表的菜单：按返回或菜单键收起 */
class MoreMenuKeyListener extends PopupKeyListener {
	MoreMenuKeyListener(CloudTransportListActivity activity) {
		super(activity.moreMenuPopup);
	}
}
