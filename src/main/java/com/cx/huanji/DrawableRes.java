package com.cx.huanji;

public final class DrawableRes {
	public static final int pic_translucent_triangle = R.drawable.pic_translucent_triangle;
	public static final int shadow = R.drawable.shadow;
	public static final int slidingmenu_tx = R.drawable.slidingmenu_tx;
	public static final int album_selected = R.drawable.album_selected;
	public static final int fm_cb_uncheck = R.drawable.fm_cb_uncheck;
	public static final int j_install_help_down = R.drawable.j_install_help_down;
	public static final int j_install_help_up = R.drawable.j_install_help_up;
	public static final int launcher_near_bg = R.drawable.launcher_near_bg;
	public static final int w_perfect_top_title_negative_icon = R.drawable.w_perfect_top_title_negative_icon;
	public static final int w_perfect_top_title_positive_icon = R.drawable.w_perfect_top_title_positive_icon;
}
