/*
 * Immutable holder of one failure code: either one of the two constants or a code from the server.
 */
package com.cx.tools.net;

/** Why a request failed: ERROR_NETWORK (no answer), ERROR_EMPTY (nothing to show) or the server's code. */
public class LoadError {
	public static final int ERROR_NETWORK = 99;
	public static final int ERROR_EMPTY = 204;
	private final int code;

	public LoadError(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
