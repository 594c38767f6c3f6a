/*
 * Called once for each tap that toggles a picture. selectAll does not call it.
 */
package com.cx.module.quest.adapter;

/** Told when the pictures ticked in an ImageAdapter change. */
public interface SelectionListener {
	void onSelectionChanged();
}
