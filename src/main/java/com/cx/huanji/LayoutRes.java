package com.cx.huanji;

public final class LayoutRes {
	public static final int activity_contact_detail = R.layout.activity_contact_detail;
	public static final int activity_download_task = R.layout.activity_download_task;
	public static final int activity_hottest = R.layout.activity_hottest;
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
	public static final int main_more_menu = R.layout.main_more_menu;
	public static final int activity_iosdatareciver = R.layout.activity_iosdatareciver;
	public static final int activity_iosdatasend = R.layout.activity_iosdatasend;
	public static final int activity_qr_code = R.layout.activity_qr_code;
	public static final int activity_qr_code_that = R.layout.activity_qr_code_that;
	public static final int dialog_connectwifi = R.layout.dialog_connectwifi;
	public static final int dialog_connectwifi_pwd = R.layout.dialog_connectwifi_pwd;
	public static final int install_help_content = R.layout.install_help_content;
	public static final int install_help_layout = R.layout.install_help_layout;
	public static final int item_wifi = R.layout.item_wifi;
	public static final int pop_scan = R.layout.pop_scan;
	public static final int receive_help_layout = R.layout.receive_help_layout;
	public static final int ac_image_pager = R.layout.ac_image_pager;
	public static final int activity_chdoc = R.layout.activity_chdoc;
	public static final int activity_chimg = R.layout.activity_chimg;
	public static final int activity_chmusic = R.layout.activity_chmusic;
	public static final int activity_choose_interface = R.layout.activity_choose_interface;
	public static final int activity_choose_syssetting = R.layout.activity_choose_syssetting;
	public static final int dialog_mode_detail = R.layout.dialog_mode_detail;
	public static final int dialog_mode_menu = R.layout.dialog_mode_menu;
	public static final int dialog_mode_rename = R.layout.dialog_mode_rename;
	public static final int perfect_item = R.layout.perfect_item;
}
