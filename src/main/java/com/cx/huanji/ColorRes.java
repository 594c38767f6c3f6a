package com.cx.huanji;

public final class ColorRes {
	public static final int gray_one = R.color.gray_one;
	public static final int transparent = R.color.transparent;
	public static final int white = R.color.white;
}
