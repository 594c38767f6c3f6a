/*
 * Example: "  " counts as empty, while 0 does not, since its text is "0".
 */
package com.cx.huanji.tel;

import com.cx.huanji.util.StringUtils;

/** 文本判空 */
public final class StrUtil {
	/** null 或去掉空白后为空串（StringUtils.isBlank） */
	public static boolean isEmpty(Object value) {
		return value == null || StringUtils.isBlank(value.toString());
	}
}
