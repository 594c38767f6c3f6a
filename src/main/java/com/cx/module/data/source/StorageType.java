/*
 * The single value passed to DataFactory.create.
 */
package com.cx.module.data.source;

/** 数据放在哪里 */
public enum StorageType {
	SDCARD
}
