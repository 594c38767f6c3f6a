/*
 * Runs the login request on a background thread and hands the token, or null, to the login
 * activity on the main thread.
 */
package com.cx.huanji.accounts;

import android.os.AsyncTask;

import com.cx.base.config.ApiConfig;
import com.cx.tools.net.NetworkUtil;

import org.json.JSONObject;

/** 用户名和密码到服务器（user/login）换登录凭据；失败为 null，结果交给登录页 */
final class AuthenticationTask extends AsyncTask<Void, Void, String> {
	private final CXLoginActivity activity;
	private final String username;
	private final String password;

	AuthenticationTask(CXLoginActivity activity, String username, String password) {
		this.activity = activity;
		this.username = username;
		this.password = password;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			// Any failure becomes null: building the JSON, the network call or parsing the answer.
			// A reply without a token field also gives null.
			String body = new JSONObject().put("username", username).put("password", password).toString();
			String answer = NetworkUtil.post(ApiConfig.url("user/login"), body);
			return answer == null ? null : new JSONObject(answer).optString("token", null);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String authToken) {
		activity.onAuthenticationResult(authToken);
	}
}
