/*
 * One static flag shared by the whole process, true until code sets it.
 */
package com.cx.huanji.data.tidy;

/** 整理的开关：本应用是默认短信应用时才能整理短信 */
public final class TidyConfig {
	public static boolean smsDefault = true;
}
