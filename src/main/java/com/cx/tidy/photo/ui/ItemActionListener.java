/*
 * Callback from the category list, passing the tapped row's request code and item.
 */
package com.cx.tidy.photo.ui;

import com.cx.tidy.photo.TidyItem;

/** 点了照片整理的一行 */
public interface ItemActionListener {
	void onItemAction(int request, TidyItem item);
}
