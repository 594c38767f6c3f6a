/*
 * One call log entry; getNumber returns an empty string in place of a null number, so callers can
 * use it without a null check.
 */
package com.cx.huanji.model;

import java.io.Serializable;

/** 一条通话记录（calllog.xml 的一项） */
public class CallLogEntry implements Serializable {
	private String number;
	public String name;
	public long date;
	public long duration;
	/** CallLog.Calls.TYPE：1 来电，2 去电，3 未接 */
	public int type;

	public String getNumber() {
		return number == null ? "" : number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
