/*
 * Re-exports three dimension resource ids from R.dimen under their R names.
 */
package com.cx.huanji;

public final class DimenRes {
	public static final int default_padding_large = R.dimen.default_padding_large;
	public static final int launcher_circle_width = R.dimen.launcher_circle_width;
	public static final int launcher_scan_text_infor = R.dimen.launcher_scan_text_infor;
}
