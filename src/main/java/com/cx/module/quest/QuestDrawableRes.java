/*
 * Re-exports drawable ids from R for the quest module, and each constant equals the R.drawable
 * field of the same name.
 */
package com.cx.module.quest;

import com.cx.huanji.R;

public final class QuestDrawableRes {
	public static final int signal_img1 = R.drawable.signal_img1;
	public static final int signal_img2 = R.drawable.signal_img2;
	public static final int signal_img3 = R.drawable.signal_img3;
	public static final int signal_img4 = R.drawable.signal_img4;
	public static final int signal_img5 = R.drawable.signal_img5;
	public static final int quest_check_def = R.drawable.quest_check_def;
	public static final int quest_check_sel = R.drawable.quest_check_sel;
}
