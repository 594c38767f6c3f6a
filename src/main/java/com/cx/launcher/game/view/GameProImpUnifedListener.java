package com.cx.launcher.game.view;

/** 收到页的列表告诉页面：一个游戏的安装包排进下载（图标飞向下载管理）、收到的进度列出来了 */
public interface GameProImpUnifedListener extends GameProPullUnifedListener {
}
