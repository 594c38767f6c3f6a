/*
 * Handles both items of the transfer list menu, told apart by view id. The popup always closes
 * first; then batch mode opens, or every task on the current page is started or paused together.
 */
package com.cx.launcher.cloud.ui;

import android.view.View;

import com.cx.huanji.IdRes;

/** 传输列表的菜单：批量操作，全部开始 / 全部暂停 */
class MoreMenuClickListener implements View.OnClickListener {
	private final CloudTransportListActivity activity;

	MoreMenuClickListener(CloudTransportListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.moreMenuPopup.dismiss();
		// Any other id only closes the menu.
		if (v.getId() == IdRes.tv_batch_operate)
			activity.setBatchPanelVisible(true);
		else if (v.getId() == IdRes.tv_batch_control)
			activity.currentFragment.toggleAll();
	}
}
