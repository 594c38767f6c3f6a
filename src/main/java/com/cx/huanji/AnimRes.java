package com.cx.huanji;

public final class AnimRes {
	public static final int connecting_wifi = R.anim.connecting_wifi;
	public static final int discover_rotate_reverse = R.anim.discover_rotate_reverse;
	public static final int disvover_rotate = R.anim.disvover_rotate;
}
