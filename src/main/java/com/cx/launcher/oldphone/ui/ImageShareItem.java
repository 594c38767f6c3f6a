/*
 * Ties request code 1 and server kind "images" to the image chooser, distinct from the other
 * kinds' codes.
 */
package com.cx.launcher.oldphone.ui;

import com.cx.huanji.StringRes;

/** Share item 1: images, chosen in ChooseImageActivity. */
class ImageShareItem extends ShareItem {
	ImageShareItem(QuestMainShareActivity activity) {
		super(activity, 1, "images", StringRes.share_kind_images, "com.cx.huanji.ui.ChooseImageActivity");
	}
}
