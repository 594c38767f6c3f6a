/*
 * Binds the shared media list callbacks to the document activity; each supplier reads the
 * activity's field when it is called, so those fields may be set after this listener is built.
 */
package com.cx.huanji.ui;

/** 文档列表的适配器回调 */
class DocDataListener extends MediaDataListener {
	DocDataListener(final MyMedioDocActivity activity) {
		super(() -> activity.adapter, activity::showListState, activity::showEmptyState, activity::setEditMode, () -> activity.selectAllBox);
	}
}
