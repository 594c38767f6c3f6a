/*
 * Holds, under one lock, the two comma-separated id lists, so both are always replaced together.
 */
package com.cx.huanji.tel.data;

/** 记下勾选了不导入（要删掉）的整段会话和单条短信，逗号分隔的 id */
public final class SmsSaver {
	static String threadIds = "";
	static String smsIds = "";

	public static synchronized void save(String threadIdsCsv, String smsIdsCsv) {
		threadIds = threadIdsCsv;
		smsIds = smsIdsCsv;
	}
}
