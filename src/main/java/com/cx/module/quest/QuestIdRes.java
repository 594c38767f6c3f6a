/*
 * Re-exports view ids from R for the quest screens, each constant being the same-named R.id value,
 * so module code can refer to QuestIdRes instead of R.
 */
package com.cx.module.quest;

import com.cx.huanji.R;

public final class QuestIdRes {
	public static final int quest_load_1 = R.id.quest_load_1;
	public static final int quest_load_2 = R.id.quest_load_2;
	public static final int quest_load_3 = R.id.quest_load_3;
	public static final int tv_link_msg = R.id.tv_link_msg;
	public static final int signal_img = R.id.signal_img;
	public static final int operator = R.id.operator;
	public static final int net_stata = R.id.net_stata;
	public static final int battery_num = R.id.battery_num;
	public static final int battery_progress = R.id.battery_progress;
	public static final int btn_title_goback = R.id.btn_title_goback;
	public static final int tv_header_title_text = R.id.tv_header_title_text;
	public static final int layout_totidy = R.id.layout_totidy;
	public static final int tv_totidy = R.id.tv_totidy;
	public static final int gv_pic_room = R.id.gv_pic_room;
	public static final int ll_buttom_opreate = R.id.ll_buttom_opreate;
	public static final int iv_check = R.id.iv_check;
	public static final int ch_btn_confirm = R.id.ch_btn_confirm;
	public static final int quest_bg = R.id.quest_bg;
	public static final int no_data = R.id.no_data;
	public static final int gridView = R.id.gridView;
	public static final int ebook_ad_room = R.id.ebook_ad_room;
	public static final int iv_ebook_ad = R.id.iv_ebook_ad;
	public static final int tv_ebook_ad = R.id.tv_ebook_ad;
	public static final int iv_close = R.id.iv_close;
	public static final int listView = R.id.listView;
}
