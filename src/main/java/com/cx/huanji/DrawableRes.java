package com.cx.huanji;

public final class DrawableRes {
	public static final int pic_translucent_triangle = R.drawable.pic_translucent_triangle;
	public static final int shadow = R.drawable.shadow;
	public static final int slidingmenu_tx = R.drawable.slidingmenu_tx;
	public static final int btn_app = R.drawable.btn_app;
	public static final int btn_callrecords = R.drawable.btn_callrecords;
	public static final int btn_documentation = R.drawable.btn_documentation;
	public static final int btn_music = R.drawable.btn_music;
	public static final int btn_phonebook = R.drawable.btn_phonebook;
	public static final int btn_picture = R.drawable.btn_picture;
	public static final int btn_setting = R.drawable.btn_setting;
	public static final int btn_sms = R.drawable.btn_sms;
	public static final int btn_video = R.drawable.btn_video;
	public static final int pic_shiping = R.drawable.pic_shiping;
	public static final int pic_yinyue = R.drawable.pic_yinyue;
	public static final int launcher_near_bg = R.drawable.launcher_near_bg;
	public static final int btn_mobile_large_reciver = R.drawable.btn_mobile_large_reciver;
	public static final int btn_mobile_large_send = R.drawable.btn_mobile_large_send;
	public static final int mobile_small_reciver_selector = R.drawable.mobile_small_reciver_selector;
	public static final int mobile_small_send_selector = R.drawable.mobile_small_send_selector;
	public static final int myphone_reciver = R.drawable.myphone_reciver;
	public static final int myphone_send = R.drawable.myphone_send;
	public static final int wifi_disvocer = R.drawable.wifi_disvocer;
	public static final int wifi_no = R.drawable.wifi_no;
	public static final int wifi_ok = R.drawable.wifi_ok;
	public static final int youphone_reciver = R.drawable.youphone_reciver;
	public static final int youphone_send = R.drawable.youphone_send;
	public static final int w_perfect_top_title_negative_icon = R.drawable.w_perfect_top_title_negative_icon;
	public static final int w_perfect_top_title_positive_icon = R.drawable.w_perfect_top_title_positive_icon;
}
