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
	public static final int launcher_near_bg = R.drawable.launcher_near_bg;
	public static final int pic_translucent_triangle = R.drawable.pic_translucent_triangle;
	public static final int shadow = R.drawable.shadow;
	public static final int slidingmenu_tx = R.drawable.slidingmenu_tx;
	public static final int w_perfect_top_title_negative_icon = R.drawable.w_perfect_top_title_negative_icon;
	public static final int w_perfect_top_title_positive_icon = R.drawable.w_perfect_top_title_positive_icon;
}
