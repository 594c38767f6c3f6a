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
	public static final int laun_game_splash_screen_head = R.string.laun_game_splash_screen_head;
	public static final int main_check_switch = R.string.main_check_switch;
	public static final int more_back_once_to_exit = R.string.more_back_once_to_exit;
	public static final int about_weixin_subscribe_name = R.string.about_weixin_subscribe_name;
	public static final int creating_ap_1 = R.string.creating_ap_1;
	public static final int creating_ap_2 = R.string.creating_ap_2;
	public static final int creating_ap_3 = R.string.creating_ap_3;
	public static final int creating_ap_4 = R.string.creating_ap_4;
	public static final int install_help_title = R.string.install_help_title;
	public static final int problem2_1_content1_text0 = R.string.problem2_1_content1_text0;
	public static final int receive_help_describe = R.string.receive_help_describe;
	public static final int receive_help_title = R.string.receive_help_title;
	public static final int scan_problem2_2_content = R.string.scan_problem2_2_content;
	public static final int wifi_currentnetwork = R.string.wifi_currentnetwork;
	public static final int wifi_iosaddnetwork = R.string.wifi_iosaddnetwork;
	public static final int wifi_iosnonetwork = R.string.wifi_iosnonetwork;
	public static final int wifi_iosnonetworkconnect = R.string.wifi_iosnonetworkconnect;
	public static final int wifi_network2ios = R.string.wifi_network2ios;
	public static final int wifi_state_ordinary = R.string.wifi_state_ordinary;
	public static final int wifi_state_poor = R.string.wifi_state_poor;
	public static final int wifi_state_strong = R.string.wifi_state_strong;
	public static final int wifi_state_weak = R.string.wifi_state_weak;
	public static final int wifi_toofaraway = R.string.wifi_toofaraway;
}
