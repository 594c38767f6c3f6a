/*
 * Holds one process-wide debug flag. setDebug and a direct write to debug have the same effect.
 */
package com.cx.module.data;

/** Switches of the data module. */
public final class DataConfig {
	public static boolean debug;

	public static void setDebug(boolean debug) {
		DataConfig.debug = debug;
	}
}
