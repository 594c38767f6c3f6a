package com.cx.huanji;

public final class LayoutRes {
	public static final int act_fm_merge_music = R.layout.act_fm_merge_music;
	public static final int activity_main = R.layout.activity_main;
	public static final int fm_merge_item = R.layout.fm_merge_item;
	public static final int activity_download_task = R.layout.activity_download_task;
	public static final int coalition_contacts_activity = R.layout.coalition_contacts_activity;
	public static final int default_sms_activity = R.layout.default_sms_activity;
	public static final int download_task_group = R.layout.download_task_group;
	public static final int download_task_item = R.layout.download_task_item;
	public static final int main_more_menu = R.layout.main_more_menu;
	public static final int activity_hottest = R.layout.activity_hottest;
	public static final int activity_transport = R.layout.activity_transport;
	public static final int dialog_selector = R.layout.dialog_selector;
}
