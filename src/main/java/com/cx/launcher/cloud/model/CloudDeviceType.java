/*
 * Tells this phone apart from other devices in the cloud list.
 */
package com.cx.launcher.cloud.model;

/** 云端设备：本机，或别的（旧）手机 */
public enum CloudDeviceType {
	LOCAL_PHONE, OLD_PHONE
}
