package com.cx.module.quest;

import com.cx.huanji.R;

public final class QuestStringRes {
	public static final int quest_link_error = R.string.quest_link_error;
	public static final int quest_link_success = R.string.quest_link_success;
}
