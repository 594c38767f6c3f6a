/*
 * Callback for when ScrollLayout gains or loses a page, with the new page count.
 */
package com.cx.module.quest.widget;

/** ScrollLayout: A page was added (isAdd) or removed; count pages remain. */
public interface OnAddPageListener {
	void onAddPage(int count, boolean isAdd);
}
