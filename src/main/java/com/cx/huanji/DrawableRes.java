package com.cx.huanji;

public final class DrawableRes {
	public static final int pic_translucent_triangle = R.drawable.pic_translucent_triangle;
	public static final int shadow = R.drawable.shadow;
	public static final int slidingmenu_tx = R.drawable.slidingmenu_tx;
	public static final int j_phonevalue_step_1 = R.drawable.j_phonevalue_step_1;
	public static final int j_phonevalue_step_2 = R.drawable.j_phonevalue_step_2;
	public static final int j_phonevalue_step_3 = R.drawable.j_phonevalue_step_3;
	public static final int sidebar_background = R.drawable.sidebar_background;
	public static final int launcher_near_bg = R.drawable.launcher_near_bg;
	public static final int w_perfect_top_title_negative_icon = R.drawable.w_perfect_top_title_negative_icon;
	public static final int w_perfect_top_title_positive_icon = R.drawable.w_perfect_top_title_positive_icon;
}
