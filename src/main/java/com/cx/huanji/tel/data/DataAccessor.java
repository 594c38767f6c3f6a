/*
 * Common contract for the per-type phone data readers.
 */
package com.cx.huanji.tel.data;

/** 手机上一类数据（通讯录、通话记录、短信）：load 读出并导出成文件，getItemCount 是条数，close 放下读出的数据。 */
public interface DataAccessor {
	void load();

	int getItemCount();

	void close();
}
