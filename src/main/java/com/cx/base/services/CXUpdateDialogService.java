/*
 * Service that, when started with isManstart true, decides whether to show the update dialog. It
 * compares the installed version code with a cached online one. If the cached version is newer, it
 * opens the dialog activity with the cached tips, URL and an update type. Otherwise it asks the
 * server through UpdateRequester, using listeners created on demand. Opening the dialog stops the
 * service.
 */
package com.cx.base.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.android.volley.Response;
import com.cx.base.CXService;
import com.cx.base.config.ApiConfig;
import com.cx.base.ui.CXUpdateDialogActivity;
import com.cx.base.util.PreferenceStore;
import com.cx.base.util.UpdateRequester;
import com.cx.tools.config.UserConfig;
import com.cx.tools.util.ChannelUtil;
import com.cx.tools.util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 应用版本更新检测服务
 */
public class CXUpdateDialogService extends CXService {
	public static boolean isRunning = false;
	private Response.ErrorListener errorListener = null;
	private Response.Listener downloadCallback = null;
	PreferenceStore prefs;
	String updateDir;
	File apkFile;
	private SimpleDateFormat dateFormat;
	private Context context;
	
	/**
	 * 启动一个弹框，传输一些实体的参数
	 * 
	 * @param bundle
	 */
	final void openUpdateDialog(Bundle bundle) {
		Intent intent = new Intent(context, CXUpdateDialogActivity.class);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		this.stopSelf();
	}
	
	/**
	 * 访问服务端，获取最新版本信息和下载地址等信息
	 * 
	 * @param downloadCallback
	 * @param errorListener
	 */
	private void requestUpdateInfo(Response.Listener downloadCallback,
			Response.ErrorListener errorListener) {
		// These names pair by position with the values passed to buildParams: version code,
		// channel, user id and package name.
		String[] paramNames = { "ver", "grp", "usr", "pkg" };
		
		String channel = ChannelUtil.getChannel(context);
		UpdateRequester updateRequester = UpdateRequester.getInstance();

		updateRequester.init(context);
		String params = updateRequester.buildParams(paramNames, ChannelUtil.getPackageVersionCode(this,getPackageName()) + "", channel, UserConfig.userId,context.getPackageName());
		String requestURL = ApiConfig.url(ApiConfig.UPDATE_URL + params);
		updateRequester.request(requestURL, downloadCallback, errorListener);
	}
	
	/**
	 * 是否今天检查过升级
	 * @return
	 */
	final boolean isCheckedToday(){
		if(dateFormat == null)
			dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		// True only when the stored string equals today's date in the same yyyy-MM-dd form,
		// ignoring case.
		String olddate = prefs.getString("updateCache", "updatedate", "");
		if (olddate.equalsIgnoreCase(dateFormat.format(new Date()))) {
			return true;
		}
		return false;
	}
	
	/**
	 * 检测版本更新
	 */
	private void checkUpdate() {
		// 1、当前版本号与缓存的最新版本号比较，有更新 2、版本号相比最新 3主动联网查询更新
		int onlineVersionCode = prefs.getInt("updateCache","onlineVersionCode", 0);
		int curVersionCode = ChannelUtil.getPackageVersionCode(context,context.getPackageName());
		// Example: installed 5 with cached 7 shows the dialog from the cache without a network
		// call. Installed 7 with cached 7, or with nothing cached (read as 0), goes to the server.
		if (curVersionCode < onlineVersionCode) {
			Bundle bundle = new Bundle();
			String tips = prefs.getString("updateCache", "updatatips", "");
			String downloadUrl = prefs.getString("updateCache", "updataDownUrl", "");
			bundle.putString("contentmsg", tips);
			bundle.putString("url", downloadUrl);
			// Forced updates always show the dialog, as type 2 if isInstall is set and type 1
			// otherwise. Optional updates (type 0) are skipped once a check is recorded for today.
			if (prefs.getBoolean("updateCache", "isforced", false)) {
				if (prefs.getBoolean("updateCache", "isInstall", false)) {
					bundle.putInt("updatetype",2);
				} else {
					bundle.putInt("updatetype",1);
				}
			} else {
				if (isCheckedToday()) {
					return;
				}
				bundle.putInt("updatetype", 0);
			}
			openUpdateDialog(bundle);
		} else {
			initListeners();
			// 请求更新
			requestUpdateInfo(downloadCallback, errorListener);
		}
	}
	
	/**
	 * Listeners are created once and reused for later checks in this service instance.
	 */
	private void initListeners() {
		if (downloadCallback == null)
			downloadCallback = new DialogListener(this);
		if (errorListener == null)
			errorListener = new ResponseListener(this);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	
	public void onCreate() {
		prefs = PreferenceStore.getInstance(getApplicationContext());
		updateDir = FileUtils.getDownloadDir(this);
		// apkFile is formed by joining strings, so it points inside updateDir only when that
		// string ends with a separator.
		String apkName= "";
		if(getPackageName().contains("tidy"))
			apkName = "松鼠整理.apk";
		else
			apkName = "换机精灵.apk";
		apkFile = new File(updateDir + apkName);
		context = this;
	};
	
	@SuppressWarnings("deprecation")
	public void onStart(Intent intent, int startId) {
		// Without the isManstart extra, a start command does nothing.
		if (intent != null && intent.getBooleanExtra("isManstart", false)) {
			checkUpdate();
			super.onStart(intent, 0);
		}
	}
}
