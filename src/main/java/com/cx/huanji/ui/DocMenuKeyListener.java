/*
 * menuPopup is read once, when this is constructed, so the popup must exist first.
 */
package com.cx.huanji.ui;

/** Doc 列表的菜单弹窗：按菜单键收起 */
class DocMenuKeyListener extends MenuKeyListener {
	DocMenuKeyListener(MyMedioDocActivity activity) {
		super(activity.menuPopup);
	}
}
