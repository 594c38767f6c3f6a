/*
 * Callbacks through which the grouped-file adapters tell their screen about loading, deletion
 * progress and tick changes.
 */
package com.cx.huanji.ui.adapter;

/** What the picture and document adapters report to their screen. */
public interface DocSelectionListener {
	/** finished false: loading started; true: done, with count groups (albums, types holding files). */
	void onLoadStateChanged(boolean finished, int count);

	/** Deleting: done when the last of all has gone; finished so far. */
	void onProgressUpdate(boolean done, int all, int finished);

	/**
	 * selectAll is true only when count is above zero and equals the number of files in scope.
	 * size always covers the ticks across all groups.
	 */
	void onSelectionChanged(boolean selectAll, int count, long size, boolean inGroup);
}
