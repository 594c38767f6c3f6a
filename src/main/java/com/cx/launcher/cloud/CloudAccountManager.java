/*
 * Holds the cloud backup login and its listeners. A login runs startLogin, hands off to the QQ or
 * WeChat SDK, then sends the returned openid and token, or the code, to the server's cloud/login
 * on a worker thread. The outcome comes back on the main thread to the CloudLoginListeners. The
 * account is read from and cleared in the prefs here, but exchange itself stores nothing. Backup
 * listeners hear of account and backup time changes.
 */
package com.cx.launcher.cloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.cx.base.config.ApiConfig;
import com.cx.launcher.cloud.data.CloudDataManager;
import com.cx.launcher.cloud.model.AccountInfo;
import com.cx.launcher.cloud.model.AccountType;
import com.cx.launcher.cloud.model.CloudBackupInfo;
import com.cx.launcher.cloud.ui.CloudLoginActivity;
import com.cx.launcher.cloud.ui.CloudMainActivity;
import com.cx.tools.net.NetworkUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 云备份账号。登录的账号存在偏好文件 "cloud_account" 里：userId（有它才算登录）、type、nickName、avatarUrl、
 * lastBackupTime（上次备份完成的时间，毫秒）。QQ 的登录结果或微信的 code 由服务器 cloud/login 换成账号。
 */
public class CloudAccountManager implements IUiListener {
	private static CloudAccountManager instance;
	private final Context context;
	private final SharedPreferences prefs;
	/**
	 * Main-looper handler that brings server results back from the login thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<CloudBackupListener> listeners = new ArrayList<CloudBackupListener>();
	private final List<CloudLoginListener> loginListeners = new ArrayList<CloudLoginListener>();
	private final Tencent tencent;
	private final IWXAPI wxApi;
	/** 已发起、还没拿到 QQ 结果或微信 code 的登录 */
	private AccountType pendingLogin;

	private CloudAccountManager(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("cloud_account", Context.MODE_PRIVATE);
		tencent = Tencent.createInstance(context.getPackageName(), context);
		wxApi = WXAPIFactory.createWXAPI(context, context.getPackageName());
		wxApi.registerApp(context.getPackageName());
	}

	public static synchronized CloudAccountManager getInstance(Context context) {
		// one per application (a test run builds a new one for each test)
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new CloudAccountManager(context.getApplicationContext());
		return instance;
	}

	public void addListener(CloudBackupListener listener) {
		// Duplicates are ignored, so a listener added twice is still notified once; the login
		// listener list works the same way.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeListener(CloudBackupListener listener) {
		listeners.remove(listener);
	}

	public void addListener(CloudLoginListener listener) {
		if (!loginListeners.contains(listener))
			loginListeners.add(listener);
	}

	public void removeListener(CloudLoginListener listener) {
		loginListeners.remove(listener);
	}

	/** 未登录时为 null */
	public CloudBackupInfo getBackupInfo() {
		// Login is judged by userId alone; the info carries only the stored avatar URL.
		if (getUserId() == null)
			return null;
		return new CloudBackupInfo(prefs.getString("avatarUrl", null));
	}

	/** 没有备份过时为 0 */
	public long getLastBackupTime() {
		return prefs.getLong("lastBackupTime", 0);
	}

	public String getUserId() {
		return prefs.getString("userId", null);
	}

	/** 未登录时为 null */
	public AccountInfo getAccount() {
		if (getUserId() == null)
			return null;
		// A missing type falls back to QQ.
		return new AccountInfo(AccountType.valueOf(prefs.getString("type", AccountType.QQ_ACCOUNT.name())),
				getUserId(), prefs.getString("nickName", null), prefs.getString("avatarUrl", null));
	}

	/** 没有账号时打开登录页，否则打开云备份首页 */
	public void openCloudBackup() {
		AccountInfo account = getAccount();
		Intent intent = new Intent(context, account == null ? CloudLoginActivity.class : CloudMainActivity.class);
		if (account != null)
			intent.putExtra("photo_url1", account.getAvatarUrl()).putExtra("nickName", account.getNickName());
		// The new-task flag is needed because context is the application context, not an activity.
		context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public void loginQQ(Activity activity) {
		// Listeners get onLoginStart before the QQ SDK takes over; this manager is the IUiListener
		// that receives the result.
		startLogin(AccountType.QQ_ACCOUNT);
		tencent.login(activity, "get_simple_userinfo", this);
	}

	public void loginWeixin() {
		startLogin(AccountType.WX_ACCOUNT);
		SendAuth.Req req = new SendAuth.Req();
		// Asks for the user info scope; the reply comes back through handleIntent, not to this
		// method.
		req.scope = "snsapi_userinfo";
		req.state = "cloud_backup";
		wxApi.sendReq(req);
	}

	private void startLogin(AccountType type) {
		pendingLogin = type;
		// Loops over a copy so a listener can add or remove itself during the callback without
		// breaking the loop.
		for (CloudLoginListener listener : new ArrayList<CloudLoginListener>(loginListeners))
			listener.onLoginStart(type);
	}

	/** QQ 登录页的结果（请求 11101） */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		tencent.onActivityResultData(requestCode, resultCode, data, this);
	}

	/** 微信交给 WXEntryActivity 的结果 */
	public void handleIntent(Intent intent, IWXAPIEventHandler eventHandler) {
		wxApi.handleIntent(intent, eventHandler);
	}

	public void loginWithCode(String code) {
		// quote escapes and wraps the code: code abc gives {"type":"wx","code":"abc"}.
		exchange(AccountType.WX_ACCOUNT, "{\"type\":\"wx\",\"code\":" + JSONObject.quote(code) + "}");
	}

	public void cancelLogin() {
		pendingLogin = null;
		// Always reported as a WeChat user cancel, whatever login was pending.
		notifyError(AccountType.WX_ACCOUNT, BaseResp.ErrCode.ERR_USER_CANCEL);
	}

	/** 登录页回到前台：发起的登录没有带回任何结果（用户从 QQ / 微信直接返回）时按失败收尾 */
	public void resumeLogin(AccountType type) {
		// Only a login of this type that is still waiting ends with error -1. After any result
		// pendingLogin is null and nothing happens.
		if (pendingLogin == type) {
			pendingLogin = null;
			notifyError(type, -1);
		}
	}

	@Override
	public void onComplete(JSONObject result) {
		// Sends the openid and access_token from the QQ result; optString turns a missing field
		// into an empty string.
		exchange(AccountType.QQ_ACCOUNT, "{\"type\":\"qq\",\"openid\":" + JSONObject.quote(result.optString("openid"))
				+ ",\"token\":" + JSONObject.quote(result.optString("access_token")) + "}");
	}

	@Override
	public void onError(int code, String message) {
		pendingLogin = null;
		notifyError(AccountType.QQ_ACCOUNT, code);
	}

	@Override
	public void onCancel() {
		pendingLogin = null;
		notifyError(AccountType.QQ_ACCOUNT, -1);
	}

	private void exchange(final AccountType type, final String request) {
		// Cleared as soon as an answer is in hand, so resumeLogin no longer reports this login as
		// failed.
		pendingLogin = null;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String answer = NetworkUtil.post(ApiConfig.url("cloud/login"), request);
				AccountInfo info = null;
				int code = -1;
				try {
					// Any exception leaves code -1: for example an answer that is not JSON, lacks
					// code, or lacks userId on success. A parsed code that is not success is
					// passed on as it is.
					JSONObject json = new JSONObject(answer);
					code = json.getInt("code");
					if (code == CloudDataManager.SUCCESS)
						info = new AccountInfo(type, json.getString("userId"), json.optString("nickName"),
								json.optString("avatarUrl"));
				} catch (JSONException | NullPointerException e) {
					code = -1;
				}
				final AccountInfo account = info;
				final int error = code;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// No account means failure, reported with the server's code or -1.
						if (account == null) {
							notifyError(type, error);
							return;
						}
						// Success only notifies the login listeners; nothing is written to the
						// prefs here.
						for (CloudLoginListener listener : new ArrayList<CloudLoginListener>(loginListeners))
							listener.onLoginSuccess(account);
					}
				});
			}
		}, "cloud-login").start();
	}

	private void notifyError(AccountType type, int code) {
		for (CloudLoginListener listener : new ArrayList<CloudLoginListener>(loginListeners))
			listener.onLoginError(type, code);
	}

	/** 账号已保存：通知首页等，并打开云备份首页 */
	public void notifyLoginSuccess(Context context, AccountInfo account) {
		for (CloudBackupListener listener : new ArrayList<CloudBackupListener>(listeners))
			listener.onCloudBackupChanged(getBackupInfo());
		openCloudBackup();
	}

	/** 退出登录：清掉账号，通知各方 */
	public void logout() {
		// Read before clearing so listeners can be told which account type was removed; it is null
		// when nobody was logged in.
		AccountInfo account = getAccount();
		// Clears every key, lastBackupTime included.
		prefs.edit().clear().apply();
		for (CloudLoginListener listener : new ArrayList<CloudLoginListener>(loginListeners))
			listener.onAccountCleared(account == null ? null : account.getAccountType());
		for (CloudBackupListener listener : new ArrayList<CloudBackupListener>(listeners))
			listener.onCloudBackupChanged(null);
	}

	/** 一次上传全部完成 */
	public void setLastBackupTime(long time) {
		// Listeners get getBackupInfo, which is null when logged out.
		prefs.edit().putLong("lastBackupTime", time).apply();
		for (CloudBackupListener listener : new ArrayList<CloudBackupListener>(listeners))
			listener.onCloudBackupChanged(getBackupInfo());
	}
}
