/*
 * Two constants naming the builds that this shared code can run as.
 */
package com.cx.base;

/** Which app this build is: the transfer app, or the tidy app (package name holds "tidy"). */
public enum AppType {
	HUANJI, TIDY
}
