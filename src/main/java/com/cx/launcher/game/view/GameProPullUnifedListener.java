/*
 * Callbacks from the game progress lists to their page: start the icon fly animation, and report
 * that one game's progress is ready.
 */
package com.cx.launcher.game.view;

import android.widget.ImageView;

import com.cx.module.launcher.model.AppInfo;

/** 提取页的列表告诉页面：一个游戏开始提取（图标飞向下载管理）、一份进度提取好了 */
public interface GameProPullUnifedListener {
	void startFlyAnimation(ImageView startImageView);

	void onAppInfoReady(AppInfo appInfo);
}
