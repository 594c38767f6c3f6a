/*
 * Holds one photo-tidy category: its request code, its title resource and its current photo list,
 * and counts the photos left in it. buildIntent opens the matching check screen. onResult takes
 * the list that screen left in its static fields and resets all three screens. getCount,
 * isFinished and getProgress are then read from the new list.
 */
package com.cx.tidy.photo;

import android.content.Context;
import android.content.Intent;

import com.cx.tidy.photo.ui.CheckImgScreenShotActivity;
import com.cx.tidy.photo.ui.CheckImgSimilarActivity;
import com.cx.tidy.photo.ui.CheckImgUselessActivity;

import java.util.ArrayList;

/** 照片整理的一类：相似（40）、质量差（41）、截屏（42），打开它的查看页，回来后重新数 */
public class TidyItem {
	private final Context context;
	private final int requestCode;
	private final int titleRes;
	/**
	 * Not final, because onResult replaces it after a check screen returns.
	 */
	private ArrayList photos;
	private final int initialCount;

	public TidyItem(Context context, int requestCode, int titleRes, ArrayList photos) {
		this.context = context;
		this.requestCode = requestCode;
		this.titleRes = titleRes;
		this.photos = photos;
		// Captured once, so progress is always measured against the list size at construction.
		initialCount = photos.size();
	}

	public int getRequestCode() {
		return requestCode;
	}

	public String getTitle() {
		return context.getString(titleRes, getCount());
	}

	/** 还剩的照片数（相似的为各组照片数之和） */
	public int getCount() {
		return requestCode == 40 ? PhotoScanner.collectPaths(photos).size() : photos.size();
	}

	/** 打开查看页，照片经静态字段交过去；没有照片时为 null */
	public Intent buildIntent() {
		// Checked first, so callers get null instead of an empty screen and must test for it.
		if (getCount() == 0)
			return null;
		if (requestCode == 40)
			return CheckImgSimilarActivity.createIntent(context, photos, null);
		if (requestCode == 41)
			return CheckImgUselessActivity.createIntent(context, photos, null);
		return CheckImgScreenShotActivity.createIntentForPhotos(context, photos, null);
	}

	/** 查看页 RESULT_OK 回来：换成它留下的照片 */
	public void onResult(Intent data) {
		if (requestCode == 40 && CheckImgSimilarActivity.photoGroups != null)
			photos = CheckImgSimilarActivity.photoGroups;
		else if (requestCode == 41 && CheckImgUselessActivity.photoList != null)
			photos = CheckImgUselessActivity.photoList;
		// The resets come after the reads above, so the returned list is taken before static state
		// is cleared; all three screens are reset whatever the request code.
		CheckImgSimilarActivity.resetState();
		CheckImgUselessActivity.resetState();
		CheckImgScreenShotActivity.resetState();
	}

	public boolean isFinished() {
		return getCount() == 0;
	}

	/** 整理掉的比例 */
	public float getProgress() {
		// Example: 10 photos at the start with 4 left gives 1 - 0.4 = 0.6. An empty start counts
		// as done, which avoids dividing by zero.
		return initialCount == 0 ? 1f : 1f - (float) getCount() / initialCount;
	}

}
