/* Stand-in for the QQ app's sign-in page: answers at once with this device's stand-in openid and a fresh token. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import java.util.UUID;

public class AuthActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String openid = "qq" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		setResult(RESULT_OK, new Intent().putExtra("key_response",
				"{\"ret\":0,\"openid\":\"" + openid + "\",\"access_token\":\"" + UUID.randomUUID() + "\"}"));
		finish();
	}
}
