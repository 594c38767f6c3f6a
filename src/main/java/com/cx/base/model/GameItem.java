/*
 * A plain mutable holder, filled in field by field, as DownloadHelper does.
 */
package com.cx.base.model;

/** 服务器推送的一个游戏：包名、名称、图标、安装包地址和大小 */
public class GameItem {
	public String packageName;
	public String name;
	public String iconUrl;
	public String downloadUrl;
	public long size;
	/** 3：已选中下载 */
	public int state;
}
