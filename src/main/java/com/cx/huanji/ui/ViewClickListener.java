/*
 * Dispatches taps on the main page by view id. Some open other activities, the avatar opens
 * dragLayout, and the two menu entries close dragLayout before switching tab. The cloud backup
 * header and its title share one case that delegates to CloudAccountManager. Ids not listed fall
 * to default and do nothing.
 */
package com.cx.huanji.ui;

import android.content.Intent;
import android.view.View;

import com.cx.huanji.IdRes;
import com.cx.huanji.valuedeivce.ui.DeviceValueActivity;
import com.cx.launcher.cloud.CloudAccountManager;
import com.cx.module.photo.ui.PhotoMainActivity;

/**
 * 首页的点击：更多菜单、头像打开侧滑菜单、菜单里的换机/整理切换页签、换机记录、相册、估价、接收的应用、邀请装机。
 * 云备份头部打开云备份（没登录时先登录）。
 */
class ViewClickListener implements View.OnClickListener {
	private final MainActivity activity;

	ViewClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case IdRes.bar_more_button:
				activity.showMoreMenu(v);
				break;
			case IdRes.iv_tou:
				activity.dragLayout.open();
				break;
			case IdRes.tv_ch_backup:
			case IdRes.tv_ch_backupTitle:
				CloudAccountManager.getInstance(activity).openCloudBackup();
				break;
			case IdRes.rl_item_tidy:
				// The drawer is closed before the tab switch, the same as in the huanji entry
				// below.
				activity.dragLayout.close();
				activity.showMergeTab();
				break;
			case IdRes.rl_item_invite_installation:
				activity.startActivity(new Intent(activity, ScanWindowActivity.class));
				break;
			case IdRes.rl_item_devicevalue:
				activity.startActivity(new Intent(activity, DeviceValueActivity.class));
				break;
			case IdRes.rl_item_hj:
				activity.dragLayout.close();
				activity.showHuanjiTab();
				break;
			case IdRes.rl_item_received_application:
				activity.startActivity(new Intent(activity, MyAppActivity.class));
				break;
			case IdRes.rl_item_photo:
				activity.startActivity(new Intent(activity, PhotoMainActivity.class));
				break;
			case IdRes.rl_item_record:
				activity.startActivity(new Intent(activity, InboxActivity.class));
				break;
			default:
				break;
		}
	}
}
