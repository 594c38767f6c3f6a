/*
 * Shared media menu handling for the document list; the popup is read at each use, and sort opens
 * this activity's dialog.
 */
package com.cx.huanji.ui;

/** 文档列表的菜单 */
class DocMenuClickListener extends MediaMenuClickListener {
	DocMenuClickListener(final MyMedioDocActivity activity) {
		super(activity, () -> activity.menuPopup, activity::showSortDialog);
	}
}
