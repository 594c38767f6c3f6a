package com.cx.huanji.tel;

/** 文本判空 */
public final class StrUtil {
	/** null 或去掉空白后为空串 */
	public static boolean isEmpty(Object value) {
		return value == null || value.toString().trim().length() == 0;
	}
}
