/*
 * Wraps the given root in a new TipBar on each call.
 */
package com.cx.module.photo.ui;

import android.content.Context;
import android.view.View;

public final class TipBarFactory {
	public static TipBar create(Context context, View root) {
		return new TipBar(root);
	}
}
