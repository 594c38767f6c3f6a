/*
 * Single callback with no arguments; the implementer decides what to load.
 */
package com.cx.huanji.ui.widget;

/** Told by CustomScrollView when its content is scrolled to the bottom. */
public interface OnLoadListener {
	void onLoad();
}
