/*
 * Plain holder of one call log row, with its grouping and chosen handling stored beside the
 * provider fields.
 */
package com.cx.huanji.tel.entity;

/** 一条通话记录；groupId 为它所在的日期组，action 为 RecordAction 的值 */
public class CallLogRecord {
	public int id;
	public String number;
	public String name;
	public long date;
	public int type;
	public long duration;
	public int groupId;
	public int action;
}
