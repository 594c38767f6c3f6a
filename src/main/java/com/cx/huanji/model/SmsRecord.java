/*
 * Immutable record of one message; every field except the id is kept as the text found.
 */
package com.cx.huanji.model;

/** 一条短信，字段都按文本存（日期为毫秒数，类型 1 收到、2 发出） */
public class SmsRecord {
	/**
	 * When built by SmsProvider, this is the 1-based position of the message in the file.
	 */
	private final int id;
	private final String address;
	private final String date;
	private final String body;
	private final String type;

	public SmsRecord(int id, String address, String date, String body, String type) {
		this.id = id;
		this.address = address;
		this.date = date;
		this.body = body;
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public String getAddress() {
		return address;
	}

	public String getDate() {
		return date;
	}

	public String getBody() {
		return body;
	}

	public String getType() {
		return type;
	}
}
