/*
 * Ties request code 5 and server kind "apps" to the app chooser. Request codes 1 to 5 differ per
 * kind, so each result can be matched to its item.
 */
package com.cx.launcher.oldphone.ui;

import com.cx.huanji.StringRes;

/** Share item 5: apps, chosen in ChooseAppActivity. */
class AppShareItem extends ShareItem {
	AppShareItem(QuestMainShareActivity activity) {
		super(activity, 5, "apps", StringRes.share_kind_apps, "com.cx.huanji.ui.ChooseAppActivity");
	}
}
