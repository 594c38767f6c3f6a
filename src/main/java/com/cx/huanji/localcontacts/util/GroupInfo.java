/*
 * Holder for one call log day group; GroupContactsAdapter treats items as CallLogRecord objects.
 */
package com.cx.huanji.localcontacts.util;

import java.util.List;

/** 通话记录的一组：日期、组 id 和这天的记录 */
public class GroupInfo {
	public String name;
	public int id;
	public List items;
}
