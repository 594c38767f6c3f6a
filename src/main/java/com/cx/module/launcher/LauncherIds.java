/*
 * Re-exports the CircleProgressBar styleable array and its progressWidth index from the app's R
 * class.
 */
package com.cx.module.launcher;

import com.cx.huanji.R;

public final class LauncherIds {
	public static final int[] CircleProgressBar = R.styleable.CircleProgressBar;
	public static final int CircleProgressBar_progressWidth = R.styleable.CircleProgressBar_progressWidth;
}
