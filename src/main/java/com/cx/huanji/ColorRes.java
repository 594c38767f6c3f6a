package com.cx.huanji;

public final class ColorRes {
	public static final int transparent = R.color.transparent;
	public static final int install_help_bule = R.color.install_help_bule;
}
