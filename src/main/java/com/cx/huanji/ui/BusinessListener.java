/*
 * Connects the recommended-apps list's callbacks to BusinessActivity: a finished load shows the
 * list and refreshes the drawer's settings adapter, a failed load shows the error view, and a
 * download tap queues a task into the download directory.
 */
package com.cx.huanji.ui;

import android.widget.ImageView;

import com.cx.base.download.DownloadTask;
import com.cx.base.download.DownloadTaskManager;
import com.cx.base.model.GameItem;
import com.cx.huanji.ui.adapter.AppListener;
import com.cx.tools.util.FileUtils;

/** 精品推荐：列表读到了就显示（抽屉的分类跟着刷新），失败显示重试；点下载就加进下载管理并飞向下载按钮 */
final class BusinessListener implements AppListener {
	private final BusinessActivity activity;

	BusinessListener(BusinessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoaded() {
		activity.showList();
		activity.settingAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadFailed() {
		activity.showError();
	}

	@Override
	public void onDownload(GameItem app, ImageView icon) {
		DownloadTaskManager.getInstance(activity).addTask(new DownloadTask(app, FileUtils.getDownloadDir(activity)), true);
		// The tapped row's icon is the starting point of the animation.
		activity.flyToDownloadButton(icon);
	}
}
