/*
 * Re-exports two animation resource ids from R under this module's own class.
 */
package com.cx.module.quest;

import com.cx.huanji.R;

public final class QuestAnimRes {
	public static final int quest_rotate_1 = R.anim.quest_rotate_1;
	public static final int quest_rotate_2 = R.anim.quest_rotate_2;
}
