/*
 * Callback for the side bar; ContactFragment implements it to jump to a section.
 */
package com.cx.huanji.localcontacts.util;

/** SideBar 上按到的字母变了 */
public interface OnLetterChangedListener {
	void onTouchingLetterChanged(String letter);
}
