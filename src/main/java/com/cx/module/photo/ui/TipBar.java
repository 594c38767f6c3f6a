/*
 * Sets the tip text, then shows the bar, or hides it for a null tip. show(null) still clears the
 * text before hiding.
 */
package com.cx.module.photo.ui;

import android.view.View;
import android.widget.TextView;

import com.cx.module.photo.PhotoIds;

/** 标题下的提示条 */
public class TipBar {
	private final View root;

	public TipBar(View root) {
		this.root = root;
	}

	public void show(String tip) {
		((TextView) root.findViewById(PhotoIds.tip)).setText(tip);
		root.setVisibility(tip == null ? View.GONE : View.VISIBLE);
	}
}
