/*
 * An immutable, serializable value, so one instance can be stored or passed on as it is.
 */
package com.cx.base.model;

/** 一台手机：安装的 uuid、机型名、系统类型和换机版本号。 */
public class DeviceInfo implements java.io.Serializable {
	private final String uuid;
	private final String name;
	private final DeviceType deviceType;
	private final int versionCode;

	/**
	 * The fields are kept exactly as given; null values are not checked.
	 */
	public DeviceInfo(String uuid, String name, DeviceType deviceType, int versionCode) {
		this.uuid = uuid;
		this.name = name;
		this.deviceType = deviceType;
		this.versionCode = versionCode;
	}

	public String getUuid() {
		return uuid;
	}

	public String getName() {
		return name;
	}

	public DeviceType getDeviceType() {
		return deviceType;
	}

	public int getVersionCode() {
		return versionCode;
	}
}
