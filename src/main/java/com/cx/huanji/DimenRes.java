package com.cx.huanji;

public final class DimenRes {
	public static final int default_padding_large = R.dimen.default_padding_large;
}
