/*
 * Shared sort handling; the adapter and the sort dialog are read from the activity at each use.
 */
package com.cx.huanji.ui;

/** 文档列表的排序框 */
class DocSortClickListener extends MediaSortClickListener {
	DocSortClickListener(final MyMedioDocActivity activity) {
		super(() -> activity.adapter, () -> activity.sortDialog);
	}
}
