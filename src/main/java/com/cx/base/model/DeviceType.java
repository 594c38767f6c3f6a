/*
 * A single-constant enum of phone system types.
 */
package com.cx.base.model;

/** 对端手机的系统类型。 */
public enum DeviceType {
	ANDROID
}
