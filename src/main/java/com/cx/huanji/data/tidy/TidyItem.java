/*
 * Holds one row of the tidy page and turns it into the screen its action opens. Rows 40, 41 and 42
 * build a photo check intent from a copy of subItems on every call, so later changes to subItems
 * do not reach an open screen. Every other row returns the intent it was given.
 */
package com.cx.huanji.data.tidy;

import android.content.Context;
import android.content.Intent;

import com.cx.tidy.photo.ui.CheckImgScreenShotActivity;
import com.cx.tidy.photo.ui.CheckImgSimilarActivity;
import com.cx.tidy.photo.ui.CheckImgUselessActivity;

import java.util.ArrayList;
import java.util.List;

/** 整理页的一行：一类可整理的东西（组、请求码、找到的个数、文字），点操作时打开的界面 */
public class TidyItem {
	/** 1 应用，2 联系人、短信和通话记录，3 音乐、视频和文档，4 照片 */
	public int type;
	/**
	 * Passed as the request code to startActivityForResult. Both adapters also use it as the key
	 * when they replace a row.
	 */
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

	/** 打开这一行的界面；照片的查看页经静态字段拿照片，每次打开时交过去 */
	public Intent getIntent(Context context) {
		// The three photo codes ignore the stored intent field. Any other code returns that field
		// as it is, which may be null.
		if (requestCode == 40)
			return CheckImgSimilarActivity.createIntent(context, new ArrayList(subItems), null);
		if (requestCode == 41)
			return CheckImgUselessActivity.createIntent(context, new ArrayList(subItems), null);
		if (requestCode == 42)
			return CheckImgScreenShotActivity.createIntentForPhotos(context, new ArrayList(subItems), null);
		return intent;
	}

	@Override
	public String toString() {
		// Example: type 4, code 40, title Similar and count 12 give "4/40 Similar (12)".
		return type + "/" + requestCode + " " + title + " (" + count + ")";
	}
}
