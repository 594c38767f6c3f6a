/*
 * Bridge class constructed with an activity; it declares no members of its own.
 */
package com.cx.huanji.valuedeivce;

import android.app.Activity;

/** 估价网页里的 window.Android 对象 */
public class JavascriptBridge {
	public JavascriptBridge(Activity activity) {
	}
}
