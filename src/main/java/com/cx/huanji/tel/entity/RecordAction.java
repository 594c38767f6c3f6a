/*
 * Maps each handling choice to the int stored in CallLogRecord.action.
 */
package com.cx.huanji.tel.entity;

/** 对一条记录的处理：不动，或勾选了不导入（删除） */
public enum RecordAction {
	NONE(0), DEL(1);

	private final int value;

	RecordAction(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
