package com.cx.huanji.data.tidy;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** 整理页的一行：一类可整理的东西（组、请求码、找到的个数、文字），点操作时打开的界面 */
public class TidyItem {
	/** 1 应用，2 联系人、短信和通话记录，3 音乐、视频和文档，4 照片 */
	public int type;
	public int requestCode;
	public int count;
	public String title;
	public String description;
	public String actionText;
	public boolean showAction = true;
	/** 0 待整理，1 整理完 */
	public int status;
	public int checkedCount;
	public List subItems = new ArrayList();
	/** 操作打开的界面，null 时这一行只是提示 */
	public Intent intent;

	@Override
	public String toString() {
		return type + "/" + requestCode + " " + title + " (" + count + ")";
	}
}
