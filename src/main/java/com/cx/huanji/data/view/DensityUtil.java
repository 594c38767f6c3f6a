/*
 * Turns dp into pixels for the current screen.
 */
package com.cx.huanji.data.view;

import android.content.Context;

public final class DensityUtil {
	public static int dipToPx(Context context, float dip) {
		// Adding 0.5 before the cast rounds to the nearest pixel. Example: 10 dp at density 2.75
		// is 27.5, which becomes 28.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
