/*
 * Upload progress bar that always passes the platform horizontal progress style as its default
 * style.
 */
package com.cx.launcher.cloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** 上传进度条：横条样式 */
public class CustomerProgressBar extends ProgressBar {
	public CustomerProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}
}
