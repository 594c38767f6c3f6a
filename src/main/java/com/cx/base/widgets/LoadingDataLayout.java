/*
 * Text view shown while data loads; stop hides it and frees the space it took in the layout.
 */
package com.cx.base.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** 载入中的提示，载完收起 */
public class LoadingDataLayout extends TextView {
	public LoadingDataLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void stop() {
		setVisibility(GONE);
	}
}
