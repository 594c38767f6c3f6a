package com.cx.huanji;

public final class ColorRes {
	public static final int transparent = R.color.transparent;
	public static final int holo_red_dark = R.color.holo_red_dark;
}
