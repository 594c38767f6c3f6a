/*
 * Copies the app's R.string ids used by the photo screens under the same names. These are resource
 * ids, not text, so they must be resolved through a Context, for example getText.
 */
package com.cx.module.photo;

import com.cx.huanji.R;

public final class PhotoStrings {
	public static final int check_delete = R.string.check_delete;
	public static final int photo_screenshot = R.string.photo_screenshot;
	public static final int photo_similar = R.string.photo_similar;
	public static final int photo_time = R.string.photo_time;
	public static final int photo_useless = R.string.photo_useless;
	public static final int select_all = R.string.select_all;
	public static final int select_none = R.string.select_none;
	public static final int tidy_photo_title = R.string.tidy_photo_title;
	public static final int useless_group_tip = R.string.useless_group_tip;
}
