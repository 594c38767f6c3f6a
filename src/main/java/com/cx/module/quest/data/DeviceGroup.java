/*
 * Holds final references to a group's display name, its type code and the caller's device list,
 * which is not copied.
 */
package com.cx.module.quest.data;

import java.util.ArrayList;

/** One group of the device list: 0 my devices, 1 fans, 2 individuality phones. */
public class DeviceGroup {
	public final String name;
	public final int type;
	public final ArrayList devices;

	public DeviceGroup(String name, int type, ArrayList devices) {
		this.name = name;
		this.type = type;
		this.devices = devices;
	}
}
