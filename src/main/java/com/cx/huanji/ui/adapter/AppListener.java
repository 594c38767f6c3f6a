/*
 * The callbacks AppExpandableAdapter makes on the main thread after a load and when a download
 * button is pressed.
 */
package com.cx.huanji.ui.adapter;

import android.widget.ImageView;

import com.cx.base.model.GameItem;

/** 精品推荐列表的事件：列表读到了、读取失败、点了某个应用的下载 */
public interface AppListener {
	void onLoaded();

	void onLoadFailed();

	void onDownload(GameItem app, ImageView icon);
}
