/*
 * Implemented by import screens; ImportTask calls it with counts and with error code 1.
 */
package com.cx.huanji.tel;

/** 把数据写进本机（联系人、通话记录、短信）的进度，在主线程回调 */
public interface ImportCallback {
	void onImportProgress(int dataType, int totalCount, int importedCount);

	void onImportError(int dataType, int errorCode, String errorMessage);

	void onImportFinish(int dataType);
}
