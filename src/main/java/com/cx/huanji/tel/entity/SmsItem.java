/*
 * One mutable holder used for both levels of an SMS list. Which fields mean anything depends on
 * whether it stands for a conversation or a single message.
 */
package com.cx.huanji.tel.entity;

import java.util.ArrayList;

/** 一个短信会话（threadId、address、count、勾选），或会话里的一条短信（smsId、type、date、body） */
public class SmsItem {
	public int threadId;
	public String address;
	public int count;
	/** 0 个人号码，1 服务号码 */
	public int groupType;
	/** 勾选了不导入的短信 id */
	public ArrayList<Integer> selectedIds;
	public boolean allSelected;
	public int smsId;
	public int type;
	public long date;
	public String body;
}
