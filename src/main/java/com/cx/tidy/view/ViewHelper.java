package com.cx.tidy.view;

import android.content.Context;

public final class ViewHelper {
	/** dp 换算成像素，四舍五入 */
	public static int getPxForDp(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
