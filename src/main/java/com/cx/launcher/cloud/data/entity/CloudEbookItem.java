/*
 * Plain data for one cloud ebook row, holding the download state and percent that the row shows.
 */
package com.cx.launcher.cloud.data.entity;

import com.cx.launcher.cloud.adapter.EbookViewHolder;

/** 云端的一本电子书；state 为下载的状态（0 下载中，1 暂停，2 完成，3 失败，-1 没下载） */
public class CloudEbookItem {
	public String id;
	public String name;
	/** 云端的文件名，也是它下载任务的标记 */
	public String path;
	public long size;
	public String url;
	/**
	 * Starts at -1 until a download is known; the other values match the CloudTaskHandle states.
	 */
	public int state = -1;
	public int progress;
	/** 正显示它的一行 */
	public EbookViewHolder holder;
}
