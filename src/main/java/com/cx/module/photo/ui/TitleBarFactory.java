/*
 * Creates a TitleBarHelper or a TidyTitleBar over a given root, a new one on each call.
 */
package com.cx.module.photo.ui;

import android.content.Context;
import android.view.View;

/** 照片页的标题栏 */
public final class TitleBarFactory {
	public static TitleBarHelper create(Context context, View root) {
		return new TitleBarHelper(root);
	}

	public static TidyTitleBar createTidy(Context context, View root) {
		return new TidyTitleBar(root);
	}
}
