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
	public static final int laun_game_splash_screen_head = R.string.laun_game_splash_screen_head;
	public static final int main_check_switch = R.string.main_check_switch;
	public static final int more_back_once_to_exit = R.string.more_back_once_to_exit;
	public static final int net_error_tip = R.string.net_error_tip;
	public static final int net_timeout_tip = R.string.net_timeout_tip;
	public static final int hottest_empty = R.string.hottest_empty;
	public static final int hottest_error = R.string.hottest_error;
}
