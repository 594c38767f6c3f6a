package com.cx.huanji;

public final class AnimRes {
	public static final int push_bottom_in = R.anim.push_bottom_in;
	public static final int push_bottom_out = R.anim.push_bottom_out;
	public static final int disvover_rotate = R.anim.disvover_rotate;
}
