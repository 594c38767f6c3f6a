/*
 * An immutable pair of a switch name and its resolved value.
 */
package com.cx.base.util;

/** 一个下发的功能开关 */
public class ConfigItem {
	public final String key;
	public final boolean enabled;

	public ConfigItem(String key, boolean enabled) {
		this.key = key;
		this.enabled = enabled;
	}
}
