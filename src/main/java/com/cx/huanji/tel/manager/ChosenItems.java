/*
 * Reads the count from a copy of the ids DeletedRecords holds.
 */
package com.cx.huanji.tel.manager;

/** 勾选了不导入、还没删掉的通话记录条数 */
public final class ChosenItems {
	public static int getCount() {
		return DeletedRecords.getIds().size();
	}
}
