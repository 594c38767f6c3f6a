package com.cx.huanji;

public final class DrawableRes {
	public static final int ib_app = R.drawable.ib_app;
	public static final int ib_contact = R.drawable.ib_contact;
	public static final int ib_contactrecord = R.drawable.ib_contactrecord;
	public static final int ib_doc = R.drawable.ib_doc;
	public static final int ib_lock = R.drawable.ib_lock;
	public static final int ib_music = R.drawable.ib_music;
	public static final int ib_picture = R.drawable.ib_picture;
	public static final int ib_sms = R.drawable.ib_sms;
	public static final int ib_video = R.drawable.ib_video;
	public static final int contact_nodata_call = R.drawable.contact_nodata_call;
	public static final int launcher_near_bg = R.drawable.launcher_near_bg;
	public static final int pic_translucent_triangle = R.drawable.pic_translucent_triangle;
	public static final int shadow = R.drawable.shadow;
	public static final int slidingmenu_tx = R.drawable.slidingmenu_tx;
	public static final int album_selected = R.drawable.album_selected;
	public static final int fm_cb_uncheck = R.drawable.fm_cb_uncheck;
	public static final int j_install_help_down = R.drawable.j_install_help_down;
	public static final int j_install_help_up = R.drawable.j_install_help_up;
	public static final int j_phonevalue_step_1 = R.drawable.j_phonevalue_step_1;
	public static final int j_phonevalue_step_2 = R.drawable.j_phonevalue_step_2;
	public static final int j_phonevalue_step_3 = R.drawable.j_phonevalue_step_3;
	public static final int sidebar_background = R.drawable.sidebar_background;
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
	public static final int w_perfect_top_title_negative_icon = R.drawable.w_perfect_top_title_negative_icon;
	public static final int w_perfect_top_title_positive_icon = R.drawable.w_perfect_top_title_positive_icon;
}
