/*
 * Lets the page animate the tapped game's icon once a download is queued.
 */
package com.cx.launcher.game.adapter;

import android.widget.ImageView;

/** 更多游戏列表里点了下载：页面让图标飞向下载管理 */
public interface GameAnimationCallback {
	void playDownloadAnimation(ImageView aImageView);
}
