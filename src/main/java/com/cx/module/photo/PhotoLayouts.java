/*
 * Copies the app's R.layout ids for the photo screens, lists and menu under the same names. A
 * layout missing from the app stops this class from compiling, so each name must match a layout
 * file.
 */
package com.cx.module.photo;

import com.cx.huanji.R;

public final class PhotoLayouts {
	public static final int act_ch_img = R.layout.act_ch_img;
	public static final int act_ch_img_similar = R.layout.act_ch_img_similar;
	public static final int act_ch_img_useless = R.layout.act_ch_img_useless;
	public static final int act_photo_main = R.layout.act_photo_main;
	public static final int act_photo_preview = R.layout.act_photo_preview;
	public static final int act_photo_tidy = R.layout.act_photo_tidy;
	public static final int photo_cell = R.layout.photo_cell;
	public static final int photo_group_head = R.layout.photo_group_head;
	public static final int photo_menu = R.layout.photo_menu;
	public static final int photo_row = R.layout.photo_row;
}
