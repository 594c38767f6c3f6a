/*
 * One static, unsynchronized flag for the whole process, false until something sets it.
 */
package com.cx.module.quest.common;

/** Whether the My phone screen is in the background. */
public final class QuestState {
	public static boolean paused;
}
