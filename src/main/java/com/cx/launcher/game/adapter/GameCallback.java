package com.cx.launcher.game.adapter;

import android.widget.ImageView;

/** 游戏文件夹的分组按钮告诉页面的事 */
public interface GameCallback {
	/** 分组按钮里的游戏开始下载：页面让图标飞向下载管理 */
	void onGroupIconClick(ImageView imageView);

	/** 还没有分组按钮（桌面列表 2）：再向服务器要一次 */
	void loadLauncherData();
}
