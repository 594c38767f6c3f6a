/*
 * Copies the app's integer resource for the number of tidy-screen columns.
 */
package com.cx.module.photo;

import com.cx.huanji.R;

public final class PhotoIntegers {
	public static final int tidy_columns = R.integer.tidy_columns;
}
