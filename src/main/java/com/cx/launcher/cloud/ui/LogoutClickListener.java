/*
 * Logout item of the account menu. It closes the menu, clears the cached devices for the current
 * account, logs out and closes the screen.
 */
package com.cx.launcher.cloud.ui;

import android.view.View;

/** 账号菜单的“退出登录” */
class LogoutClickListener implements View.OnClickListener {
	private final CloudMainActivity activity;

	LogoutClickListener(CloudMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.moreMenu.dismiss();
		// The account is read for clearing before logout runs.
		activity.backupManager.clearDevices(activity.accountManager.getAccount());
		activity.accountManager.logout();
		activity.finish();
	}
}
