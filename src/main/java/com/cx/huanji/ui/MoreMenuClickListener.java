/*
 * Maps each more-menu item id to one action after dismissing the popup. Most items start a screen;
 * the shortcut item adds a home shortcut instead.
 */
package com.cx.huanji.ui;

import android.content.Intent;
import android.view.View;

import com.cx.huanji.IdRes;
import com.cx.huanji.StringRes;
import com.cx.launcher.oldphone.ui.MyPhoneDataActivity;
import com.cx.launcher.oldphone.ui.QuestMainShareActivity;
import com.cx.launcher.shortcut.ShortcutHelper;

/**
 * 更多菜单的一项：先收起菜单，再打开它的界面（设置、关于、下载管理……）。
 */
class MoreMenuClickListener implements View.OnClickListener {
	private final MainActivity activity;

	MoreMenuClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Dismissed before the switch, so the popup is gone whatever the item does, including ids
		// that match no case.
		activity.moreMenuWindow.dismiss();
		switch (v.getId()) {
			case IdRes.more_item_erweima:
				// QrCodeActivity receives type 1 as an extra.
				activity.startActivity(new Intent(activity, QrCodeActivity.class).putExtra("type", 1));
				break;
			case IdRes.more_item_shortcut:
				// No screen opens here; ShortcutHelper creates a shortcut to MyPhoneDataActivity
				// labelled with my_phone_title.
				ShortcutHelper.addShortcut(activity, MyPhoneDataActivity.class, StringRes.my_phone_title);
				break;
			case IdRes.more_item_record:
				activity.startActivity(new Intent(activity, InboxActivity.class));
				break;
			case IdRes.more_item_downloadtask:
				activity.startActivity(new Intent(activity, DownloadTaskActivity.class));
				break;
			case IdRes.more_item_seting:
				activity.startActivity(new Intent(activity, SettingActivity.class));
				break;
			case IdRes.more_item_about:
				activity.startActivity(new Intent(activity, AboutActivity.class));
				break;
			case IdRes.more_item_business:
				activity.startActivity(new Intent(activity, BusinessActivity.class));
				break;
			case IdRes.quest_collect:
				activity.startActivity(new Intent(activity, QuestMainShareActivity.class));
				break;
			// Unknown ids only close the menu.
			default:
				break;
		}
	}
}
