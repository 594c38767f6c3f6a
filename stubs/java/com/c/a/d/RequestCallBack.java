/* Stand-in for the obfuscated HTTP helper's request callback (the helper is not served); called on the main thread. */
package com.c.a.d;

public abstract class RequestCallBack<T> {
	public void onLoading(long total, long current) {
	}

	public abstract void onSuccess(T result);

	public abstract void onFailure(Exception error);
}
