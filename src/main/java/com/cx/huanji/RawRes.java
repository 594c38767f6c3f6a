/*
 * Re-exports the raw sound resource id beep from R.raw.
 */
package com.cx.huanji;

public final class RawRes {
	public static final int beep = R.raw.beep;
}
