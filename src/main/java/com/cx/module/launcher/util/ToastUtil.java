/*
 * Shows short toasts and remembers the latest one so it can be hidden.
 */
package com.cx.module.launcher.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {
	/**
	 * show() does not cancel the toast before it, so cancel() hides only the most recent one.
	 */
	private static Toast last;

	public static void show(Context context, CharSequence text) {
		last = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		last.show();
	}

	public static void show(Context context, int textId) {
		show(context, context.getText(textId));
	}

	/** 收起最后一次显示的提示 */
	public static void cancel() {
		if (last != null)
			last.cancel();
		// Clearing the field makes a second cancel() do nothing.
		last = null;
	}
}
