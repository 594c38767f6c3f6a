/*
 * Receives the WeChat SDK callbacks during login. On creation or relaunch, the incoming intent is
 * passed to CloudAccountManager.handleIntent with this activity as the IWXAPIEventHandler, whose
 * onResp and onReq get the result. A successful response hands the auth code to loginWithCode. A
 * denial or cancel calls cancelLogin, and other error codes are ignored.
 */
package com.cx.huanji.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cx.launcher.cloud.CloudAccountManager;
import com.cx.tools.log.Logger;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信通知开发平台，登录过程中获取code
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	private static final String TAG = WXEntryActivity.class.getSimpleName();
    private CloudAccountManager cloudLoginManager = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cloudLoginManager = CloudAccountManager.getInstance(this);
        cloudLoginManager.handleIntent(this.getIntent(), this);
    }
    
    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come first, because the next line reads getIntent(); without it the
		// intent that first launched the activity would be handled again.
		setIntent(intent);
		cloudLoginManager.handleIntent(this.getIntent(), this);
		// A relaunch closes the activity at once, while the onCreate path leaves closing to onResp
		// or onReq.
		finish();
	}

	/**
     * 处理微信返回的结果
     *
     * 若成功回调，则获取code，并交给cloudLoginManager处理
     * @param resp BaseResp
     */
    @Override
    public void onResp(BaseResp resp) {
        Logger.info(TAG, "onResp-->error code:" + resp.errCode);

        int result = resp.errCode;
        switch (result) {
            case BaseResp.ErrCode.ERR_OK:
                // Only auth responses are expected here, since the cast fails for any other
                // response type.
                SendAuth.Resp sendResp = (SendAuth.Resp) (resp);
                cloudLoginManager.loginWithCode(sendResp.code); // 获取 code
                Logger.info(TAG, "onResp-->code received");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED: // 用户拒绝授权
            case BaseResp.ErrCode.ERR_USER_CANCEL: // 用户取消
                cloudLoginManager.cancelLogin();
                break;
            // Other codes, such as a failed send, leave the login state as it is.
            default:
                break;
        }

        // Every result, success or not, closes the activity.
        finish();
    }

    /**
     * 请求
     *
     * @param req
     *            BaseReq
     */
    @Override
    public void onReq(BaseReq req) {
        Logger.info(TAG, "onReq-->error code:" + req);
        finish();
    }
}
