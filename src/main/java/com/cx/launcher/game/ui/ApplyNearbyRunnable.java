/*
 * Writes the activity's views directly, so it must run on the main thread.
 */
package com.cx.launcher.game.ui;

import android.view.View;

import com.cx.base.model.GameItem;
import com.cx.huanji.StringRes;

import java.util.List;

/** 附近的游戏到了：放进顶上的格子，收起雷达，回到顶上 */
class ApplyNearbyRunnable implements Runnable {
	private final GameFolderActivity activity;
	private final List<GameItem> games;

	ApplyNearbyRunnable(GameFolderActivity activity, List<GameItem> games) {
		this.activity = activity;
		this.games = games;
	}

	@Override
	public void run() {
		// Contents are replaced in place, keeping the same list object that the adapter is given.
		// The count text uses the new list's size.
		activity.nearbyApps.clear();
		activity.nearbyApps.addAll(games);
		activity.topGridAdapter.updateData(activity.nearbyApps);
		activity.nearbyViewInfo.setText(activity.getString(StringRes.game_nearby_count, games.size()));
		activity.nearbyViewInfo.setVisibility(View.VISIBLE);
		ShowRadarRunnable.endScan(activity);
		activity.footerContent.setVisibility(View.GONE);
		activity.loadingImage.setVisibility(View.VISIBLE);
		activity.scrollView.fullScroll(View.FOCUS_UP);
	}
}
