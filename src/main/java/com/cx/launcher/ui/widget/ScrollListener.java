package com.cx.launcher.ui.widget;

/** What CustomScrollView reports while its content is pulled up past its end. */
public interface ScrollListener {
	/** The finger moved distance pixels up since the pull began (negative: back down). */
	void onScrollBy(int distance);

	/** The pull ended. */
	void onScrollStop();
}
