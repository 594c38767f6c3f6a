/*
 * Re-exports the SearchSideBar attribute set and its letter_def_color index.
 */
package com.cx.huanji;

public final class StyleableRes {
	public static final int[] SearchSideBar = R.styleable.SearchSideBar;
	public static final int SearchSideBar_letter_def_color = R.styleable.SearchSideBar_letter_def_color;
}
