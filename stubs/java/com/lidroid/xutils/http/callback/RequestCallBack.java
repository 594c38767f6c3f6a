/*
 * Stand-in for xUtils' RequestCallBack (xUtils 2 is not served); called on the main thread. Simpler than the
 * library's: onSuccess gets the result itself, onFailure the exception.
 */
package com.lidroid.xutils.http.callback;

/**
 * Lacks xUtils' onStart and onCancelled callbacks.
 */
public abstract class RequestCallBack<T> {
	public void onLoading(long total, long current) {
	}

	public abstract void onSuccess(T result);

	public abstract void onFailure(Exception error);
}
