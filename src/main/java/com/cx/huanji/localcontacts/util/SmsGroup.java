/*
 * Mutable holder for one SMS group; GroupAdapter reads its name, totalCount, isChecked and items.
 */
package com.cx.huanji.localcontacts.util;

import java.util.List;

/** 短信分组：组名、类型、条数、勾选条数和组里的会话 */
public class SmsGroup {
	public String name;
	public int type;
	public int totalCount;
	public int selectedCount;
	public boolean isChecked;
	public List items;
}
