package com.cx.huanji;

public final class AnimRes {
	public static final int disvover_rotate = R.anim.disvover_rotate;
}
