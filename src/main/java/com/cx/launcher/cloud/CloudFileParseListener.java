/*
 * Results of CloudClient.parseFile; onParseFileStart is optional and does nothing by default.
 */
package com.cx.launcher.cloud;

import java.util.Map;

/** CloudClient 解析下载的备份 XML：联系人在 "_key_contact_data"，通话记录在 "_key_calllog_data" */
public interface CloudFileParseListener {
	default void onParseFileStart() {
	}

	void onParseFileFinished(Map data);

	/** 100001 文件不存在，100002 XML 有错 */
	void onParseError(int errorCode);
}
