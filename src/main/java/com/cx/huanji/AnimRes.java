/*
 * Re-exports the app's animation resource ids under the same names they have in R.anim, so callers
 * read them here. Each field equals its R counterpart, and a new animation needs a matching line
 * here.
 */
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
	public static final int push_up_in = R.anim.push_up_in;
	public static final int push_up_out = R.anim.push_up_out;
	public static final int in_fromleft = R.anim.in_fromleft;
	public static final int out_fromright = R.anim.out_fromright;
}
