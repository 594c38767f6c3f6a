package com.cx.huanji;

public final class AnimRes {
	public static final int push_bottom_in = R.anim.push_bottom_in;
	public static final int push_bottom_out = R.anim.push_bottom_out;
	public static final int connecting_wifi = R.anim.connecting_wifi;
	public static final int discover_rotate_reverse = R.anim.discover_rotate_reverse;
	public static final int disvover_rotate = R.anim.disvover_rotate;
	public static final int fm_quan_rotate = R.anim.fm_quan_rotate;
	public static final int window_bottom_in = R.anim.window_bottom_in;
	public static final int window_bottom_out = R.anim.window_bottom_out;
	public static final int window_top_in = R.anim.window_top_in;
	public static final int window_top_out = R.anim.window_top_out;
}
