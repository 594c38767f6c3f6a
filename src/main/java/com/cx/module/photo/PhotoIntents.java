/*
 * Builds the intent that opens the smart photo-tidy screen; callers start it themselves.
 */
package com.cx.module.photo;

import android.content.Context;
import android.content.Intent;

import com.cx.tidy.photo.ui.TidyPhotoActivity;

/** 相册页打开的界面 */
public final class PhotoIntents {
	/** 智能整理 */
	public static Intent createTidyIntent(Context context) {
		return new Intent(context, TidyPhotoActivity.class);
	}
}
