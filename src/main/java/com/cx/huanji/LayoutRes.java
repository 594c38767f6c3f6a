package com.cx.huanji;

public final class LayoutRes {
	public static final int activity_download_task = R.layout.activity_download_task;
	public static final int activity_hottest = R.layout.activity_hottest;
	public static final int activity_inbox = R.layout.activity_inbox;
	public static final int activity_contact_detail = R.layout.activity_contact_detail;
	public static final int act_fm_merge_music = R.layout.act_fm_merge_music;
	public static final int activity_main = R.layout.activity_main;
	public static final int activity_perfect_phone = R.layout.activity_perfect_phone;
	public static final int fm_merge_item = R.layout.fm_merge_item;
	public static final int coalition_contacts_activity = R.layout.coalition_contacts_activity;
	public static final int contact_check_row = R.layout.contact_check_row;
	public static final int contact_choose_contactsrecord = R.layout.contact_choose_contactsrecord;
	public static final int default_sms_activity = R.layout.default_sms_activity;
	public static final int download_task_group = R.layout.download_task_group;
	public static final int download_task_item = R.layout.download_task_item;
	public static final int inbox_grid_item = R.layout.inbox_grid_item;
	public static final int main_more_menu = R.layout.main_more_menu;
	public static final int ac_image_pager = R.layout.ac_image_pager;
	public static final int activity_chdoc = R.layout.activity_chdoc;
	public static final int activity_chimg = R.layout.activity_chimg;
	public static final int activity_chmusic = R.layout.activity_chmusic;
	public static final int activity_choose_interface = R.layout.activity_choose_interface;
	public static final int activity_choose_syssetting = R.layout.activity_choose_syssetting;
	public static final int dialog_mode_detail = R.layout.dialog_mode_detail;
	public static final int dialog_mode_menu = R.layout.dialog_mode_menu;
	public static final int dialog_mode_rename = R.layout.dialog_mode_rename;
	public static final int activity_transport = R.layout.activity_transport;
	public static final int dialog_selector = R.layout.dialog_selector;
	public static final int perfect_item = R.layout.perfect_item;
}
