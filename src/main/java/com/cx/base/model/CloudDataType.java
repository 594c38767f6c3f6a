package com.cx.base.model;

/** 备份、换机的数据类别；名字也是 huanji 目录下各类的子目录名 */
public enum CloudDataType {
	CONTACT, SMSDATA, CALLLOG, IMAGE, MUSIC, VIDEO, DOC, SETTING, APPDATA;

	/** 类别的数值（整理、导入里用） */
	public int getValue() {
		return ordinal();
	}
}
