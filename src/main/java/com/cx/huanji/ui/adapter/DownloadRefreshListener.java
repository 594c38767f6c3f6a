/*
 * Called by DownloadAdapter after each reload, so the screen can switch between its empty page and
 * the list.
 */
package com.cx.huanji.ui.adapter;

/** 下载任务列表重新分组后通知界面切换空页或列表 */
public interface DownloadRefreshListener {
	void refresh();
}
