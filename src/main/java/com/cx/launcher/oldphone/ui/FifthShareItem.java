package com.cx.launcher.oldphone.ui;

import com.cx.huanji.StringRes;

/** Share item 5: apps, chosen in ChooseAppActivity. */
class FifthShareItem extends ShareItem {
	FifthShareItem(QuestMainShareActivity activity) {
		super(activity, 5, "apps", StringRes.share_kind_apps, "com.cx.huanji.ui.ChooseAppActivity");
	}
}
