/*
 * Re-exports the Dialog style resource id from R.style.
 */
package com.cx.huanji;

public final class StyleRes {
	public static final int Dialog = R.style.Dialog;
}
