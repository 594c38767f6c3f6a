/*
 * Stand-in for the WeChat SDK (not served; there is no WeChat app to sign in with). sendReq of a sign-in
 * request answers as the WeChat app would: it starts <package>.wxapi.WXEntryActivity with a one-time code
 * for this device's stand-in user, and handleIntent hands that answer to the activity's handler.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

public class IWXAPI {
	private final Context context;

	IWXAPI(Context context, String appId) {
		this.context = context.getApplicationContext();
	}

	public boolean registerApp(String appId) {
		return true;
	}

	public boolean sendReq(BaseReq req) {
		// Only sign-in requests get an answer; any other request returns false and goes nowhere.
		if (!(req instanceof SendAuth.Req))
			return false;
		String user = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("_wxapi_errcode", BaseResp.ErrCode.ERR_OK)
				.putExtra("_wxapi_sendauth_resp_token", "wx" + user + "." + UUID.randomUUID());
		context.startActivity(intent);
		return true;
	}

	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra("_wxapi_errcode"))
			return false;
		// Every answer is read as a SendAuth.Resp and onReq is never called, whatever the intent
		// holds.
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = intent.getIntExtra("_wxapi_errcode", BaseResp.ErrCode.ERR_USER_CANCEL);
		resp.code = intent.getStringExtra("_wxapi_sendauth_resp_token");
		handler.onResp(resp);
		return true;
	}
}
