/*
 * Called on the main thread with the first recommendation, or onError when there is none.
 */
package com.cx.huanji.perfect;

/** 完善手机推荐的加载结果 */
public interface PerfectListener {
	void onItemLoaded(PerfectItem item);

	void onError();
}
