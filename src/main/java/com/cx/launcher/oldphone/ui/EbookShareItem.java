/*
 * Ties request code 3 and server kind "ebooks" to the document chooser, distinct from the other
 * kinds' codes.
 */
package com.cx.launcher.oldphone.ui;

import com.cx.huanji.StringRes;

/** Share item 3: ebooks, chosen in ChooseDocActivity. */
class EbookShareItem extends ShareItem {
	EbookShareItem(QuestMainShareActivity activity) {
		super(activity, 3, "ebooks", StringRes.share_kind_ebooks, "com.cx.huanji.ui.ChooseDocActivity");
	}
}
