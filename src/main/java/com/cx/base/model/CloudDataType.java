/*
 * Categories of backup and transfer data.
 */
package com.cx.base.model;

/** 备份、换机的数据类别；名字也是 huanji 目录下各类的子目录名 */
public enum CloudDataType {
	CONTACT, SMSDATA, CALLLOG, IMAGE, MUSIC, VIDEO, DOC, APP, SETTING, APPDATA;

	/** 云备份请求、导入时用的类别号 */
	public int getValue() {
		// The value comes from declaration order, so reordering the constants changes the codes.
		return ordinal();
	}
}
