package com.cx.huanji;

public final class StringRes {
	public static final int cancel = R.string.cancel;
	public static final int ch_cloudbackup_day_format = R.string.ch_cloudbackup_day_format;
	public static final int ch_cloudbackup_hour_format = R.string.ch_cloudbackup_hour_format;
	public static final int ch_cloudbackup_minute_format = R.string.ch_cloudbackup_minute_format;
	public static final int ch_cloudbackuploding = R.string.ch_cloudbackuploding;
	public static final int ch_onckybackup = R.string.ch_onckybackup;
	public static final int ch_onckybackup_login = R.string.ch_onckybackup_login;
	public static final int confirm = R.string.confirm;
	public static final int download_group_done = R.string.download_group_done;
	public static final int download_group_running = R.string.download_group_running;
	public static final int download_pause = R.string.download_pause;
	public static final int download_resume = R.string.download_resume;
	public static final int download_task_title = R.string.download_task_title;
	public static final int hottest_empty = R.string.hottest_empty;
	public static final int hottest_error = R.string.hottest_error;
	public static final int inbox = R.string.inbox;
	public static final int inbox_app = R.string.inbox_app;
	public static final int inbox_contact = R.string.inbox_contact;
	public static final int inbox_contactrecord = R.string.inbox_contactrecord;
	public static final int inbox_doc = R.string.inbox_doc;
	public static final int inbox_img = R.string.inbox_img;
	public static final int inbox_loading = R.string.inbox_loading;
	public static final int inbox_lock = R.string.inbox_lock;
	public static final int inbox_music = R.string.inbox_music;
	public static final int inbox_old_size = R.string.inbox_old_size;
	public static final int inbox_sms = R.string.inbox_sms;
	public static final int inbox_surplus_size = R.string.inbox_surplus_size;
	public static final int inbox_surplus_size_indata = R.string.inbox_surplus_size_indata;
	public static final int inbox_video = R.string.inbox_video;
	public static final int laun_game_splash_screen_head = R.string.laun_game_splash_screen_head;
	public static final int main_check_switch = R.string.main_check_switch;
	public static final int more_back_once_to_exit = R.string.more_back_once_to_exit;
	public static final int net_error_tip = R.string.net_error_tip;
	public static final int net_timeout_tip = R.string.net_timeout_tip;
	public static final int storagePath = R.string.storagePath;
}
