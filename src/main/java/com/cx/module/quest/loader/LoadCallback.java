/*
 * Receiver interface that callers register with DeviceLoader under a key, getting exactly one of
 * the two calls per request.
 */
package com.cx.module.quest.loader;

import com.cx.tools.net.LoadError;

/** DeviceLoader's answer to a request of type, on the main thread. */
public interface LoadCallback {
	void onResult(Object result, int type);

	void onError(LoadError error, int type);
}
