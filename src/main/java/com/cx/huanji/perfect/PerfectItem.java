/*
 * One recommendation parsed by ScanEngine; chosen is set by ScanEngine.choose.
 */
package com.cx.huanji.perfect;

/** 完善手机的一步：一类本机还没有的应用，和服务器为它推荐的一个应用 */
public class PerfectItem {
	public String title;
	public String typeName;
	public String icon;
	/** 1：本机缺这一类（正面提示） */
	public int type;
	public String packageName;
	public String url;
	public long size;
	/** 用户确认下载 */
	public boolean chosen;
}
