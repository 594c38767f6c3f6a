/*
 * Copies the app's R.id view ids under the same names, so photo code refers to PhotoIds rather
 * than the app's R class. Each name must match an id in the app's layouts. If a layout id is
 * renamed or removed, this class no longer compiles, which points to every photo screen that used
 * it. When adding a view id for the photo screens, declare it here in the same way, as
 * R.id.<name>.
 */
package com.cx.module.photo;

import com.cx.huanji.R;

public final class PhotoIds {
	public static final int animationIV = R.id.animationIV;
	public static final int back = R.id.back;
	public static final int breathView = R.id.breathView;
	public static final int btn = R.id.btn;
	public static final int btn_process = R.id.btn_process;
	public static final int cancel = R.id.cancel;
	public static final int cells = R.id.cells;
	public static final int ch_bottom = R.id.ch_bottom;
	public static final int check = R.id.check;
	public static final int content = R.id.content;
	public static final int delete = R.id.delete;
	public static final int exlistview = R.id.exlistview;
	public static final int gridview = R.id.gridview;
	public static final int image = R.id.image;
	public static final int listview = R.id.listview;
	public static final int lv_show_tidy = R.id.lv_show_tidy;
	public static final int menu = R.id.menu;
	public static final int menuIcon = R.id.menuIcon;
	public static final int msg = R.id.msg;
	public static final int multicheck = R.id.multicheck;
	public static final int opt_chooseinfo = R.id.opt_chooseinfo;
	public static final int opt_delete = R.id.opt_delete;
	public static final int opt_delete_view = R.id.opt_delete_view;
	public static final int opt_down = R.id.opt_down;
	public static final int opt_down_view = R.id.opt_down_view;
	public static final int opt_finish = R.id.opt_finish;
	public static final int opt_share = R.id.opt_share;
	public static final int right = R.id.right;
	public static final int time = R.id.time;
	public static final int tip = R.id.tip;
	public static final int title = R.id.title;
	public static final int title_check = R.id.title_check;
	public static final int title_content = R.id.title_content;
	public static final int title_content_tip = R.id.title_content_tip;
	public static final int title_tip_content = R.id.title_tip_content;
	public static final int tv_process_content = R.id.tv_process_content;
	public static final int useless_group = R.id.useless_group;
	public static final int viewpager = R.id.viewpager;
	public static final int viewstub_opt = R.id.viewstub_opt;
	public static final int viewstub_opt_choose = R.id.viewstub_opt_choose;
	public static final int viewstub_photo_opt_bar = R.id.viewstub_photo_opt_bar;
	public static final int viewstub_show_empty = R.id.viewstub_show_empty;
	public static final int zntidy = R.id.zntidy;
}
