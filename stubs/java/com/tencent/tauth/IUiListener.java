/* Stand-in for the QQ sign-in SDK (not served): the sign-in result. */
package com.tencent.tauth;

import org.json.JSONObject;

/**
 * The QQ SDK's listener takes an Object and a UiError instead of a JSONObject and code with
 * message.
 */
public interface IUiListener {
	void onComplete(JSONObject result);

	void onError(int code, String message);

	void onCancel();
}
