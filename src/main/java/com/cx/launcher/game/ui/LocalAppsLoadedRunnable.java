/*
 * Runs after AddGameActivity has read its local games. It fills the local game list and shows it,
 * or hands the empty case to the activity.
 */
package com.cx.launcher.game.ui;

import android.view.View;

import com.cx.module.data.model.ApkInfo;

import java.util.List;

/** 本地游戏读完：有就列出，没有就显示提示 */
class LocalAppsLoadedRunnable implements Runnable {
	private final AddGameActivity activity;

	LocalAppsLoadedRunnable(AddGameActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void run() {
		// When the list is empty the adapter and views are left as they are, and onLocalAppsEmpty
		// decides what to show.
		if (activity.localAppList.isEmpty()) {
			activity.onLocalAppsEmpty();
			return;
		}
		// The unchecked cast is needed because the field type is not shown here as List<ApkInfo>.
		activity.mLocalAppGameAdapter.setData((List<ApkInfo>) activity.localAppList);
		activity.localGameListView.setVisibility(View.VISIBLE);
		activity.noLocalAppText.setVisibility(View.GONE);
	}
}
