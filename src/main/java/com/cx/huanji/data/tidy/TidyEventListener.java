/*
 * Callbacks for one row changing, for the rows after tidying, and for a delayed scroll.
 */
package com.cx.huanji.data.tidy;

import java.util.List;

/** 整理页的提示行和整理后的各行 */
public interface TidyEventListener {
	void onTidyItemUpdated(TidyItem item);

	void onTidyedItems(List items);

	void scrollToTopDelayed();
}
