/*
 * Closes the transfer list menu popup when a touch lands outside its content view.
 */
package com.cx.launcher.cloud.ui;

import android.view.View;

/** 传输列表的菜单：点在菜单外收起 */
class MoreMenuTouchListener extends PopupTouchListener {
	MoreMenuTouchListener(CloudTransportListActivity activity, View contentView) {
		super(activity.moreMenuPopup, contentView);
	}
}
