/*
 * Serializable message row whose checked flag is the only mutable state; the list's checkbox
 * toggles it.
 */
package com.cx.huanji.localcontacts.bean;

import java.io.Serializable;

/** 列表里的一条短信；type 1 收到，其他为发出 */
public class SmsRow implements Serializable {
	private final int id;
	public final String address;
	public final String date;
	public final String body;
	public final int type;
	public boolean checked;

	public SmsRow(int id, String address, String date, String body, Integer type) {
		this.id = id;
		this.address = address;
		this.date = date;
		this.body = body;
		// Unboxing makes a null type throw NullPointerException here.
		this.type = type.intValue();
	}

	public int getId() {
		return id;
	}
}
