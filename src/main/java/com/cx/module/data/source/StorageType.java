package com.cx.module.data.source;

/** 数据所在的存储 */
public enum StorageType {
	SDCARD
}
