/*
 * Gives TextViews the shared sans-serif-light typeface, created once when the class loads.
 */
package com.cx.huanji.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/** 标题、菜单等文字用的细体字 */
public final class TextStyleHelper {
	private static final Typeface LIGHT = Typeface.create("sans-serif-light", Typeface.NORMAL);

	public static void applyStyle(Context context, TextView view) {
		view.setTypeface(LIGHT);
	}
}
