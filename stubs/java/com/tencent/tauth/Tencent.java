/*
 * Stand-in for the QQ sign-in SDK (not served; there is no QQ app to sign in with). login starts
 * AuthActivity for request 11101, which answers as QQ would with this device's stand-in openid and a
 * token; onActivityResultData hands that result to the listener.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	public static final int REQUEST_LOGIN = 11101;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/**
	 * The scope is ignored, and no token is kept on this object for later calls.
	 */
	public int login(Activity activity, String scope, IUiListener listener) {
		activity.startActivityForResult(new Intent(activity, AuthActivity.class), REQUEST_LOGIN);
		return 0;
	}

	public boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (requestCode != REQUEST_LOGIN)
			return false;
		if (resultCode != Activity.RESULT_OK || data == null) {
			listener.onCancel();
			return true;
		}
		try {
			listener.onComplete(new JSONObject(data.getStringExtra("key_response")));
		} catch (JSONException e) {
			listener.onError(-1, e.getMessage());
		}
		return true;
	}
}
