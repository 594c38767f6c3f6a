/*
 * Application base class that fills shared static fields when the process starts: context,
 * main-process flag, version code, channel and app type. Setup work then runs on a separate
 * thread. Tracking, crash reporting and the SDK launcher start only in the main process, while the
 * SDK initializer and the process guard run in every process.
 */
package com.cx.base;

import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.cx.base.util.CrashReporter;
import com.cx.base.util.DigestUtil;
import com.cx.tools.launcher.SdkLauncher;
import com.cx.tools.log.EventTracker;
import com.cx.tools.log.Logger;
import com.cx.tools.util.ChannelUtil;
import com.cx.tools.util.ProcessGuard;
import com.cx.tools.util.SdkInitializer;

/**
 * Application基类
 */
public abstract class CXApplication extends Application {
	public static Context appContext;
	protected static final String logTag =CXApplication.class.getSimpleName();
	public static boolean isMainProcess =true;
	public static int versionCode =-1;
	public static String channel = "";
	public static String aesKey = null;
	public static AppType appType =AppType.HUANJI;
	
	/**
	 * 应用程序入口
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Set first because checkMainProcess and initAppInfo both read appContext.
		appContext =getApplicationContext();
		try {
			// Loads AsyncTask and runs its static initializers on this thread before the
			// background init thread starts.
			Class.forName("android.os.AsyncTask");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.info("Test-Data", "TestAsyncTask cxapplication.");
		onPreInit();
		// onPreInit runs just before this, so code in it still sees isMainProcess at its default
		// of true.
		isMainProcess =checkMainProcess();
		Logger.debug(logTag,"onCreate,isMainProcess=",isMainProcess);
		
		initAppInfo();
		
		new Thread(new InitRunnable(this)).start();
		
		// 只在主进程初始化
		if (isMainProcess ) {
			// 日志初始化
			EventTracker.init(this);
			CrashReporter.init(this);
			
			Logger.debug(logTag,"onCreate,MyLog init!");
			
			SdkLauncher sdkLauncher =new SdkLauncher(appContext);
			sdkLauncher.start();
		}
		// Decided after the main-process block, so code run inside that block still sees the
		// default HUANJI type.
		if (getPackageName().contains("tidy") ){
			appType = AppType.TIDY;
		}
		SdkInitializer.init(getApplicationContext());

		ProcessGuard.start(getApplicationContext());
	}
	
	private void initAppInfo() {
		String processName =ChannelUtil.getCurProcessName(appContext);
		versionCode =ChannelUtil.getVersionCode(appContext);
		channel = ChannelUtil.getChannel(appContext);
		Logger.debug(logTag,"onCreate,curProcessName=",processName,",curPid=",Process.myPid(),",versionCode=",versionCode,",channel=",channel);
	}

	// 从证书指纹中按固定位置取字符生成AES密钥
	private void initAesKey() {
		try {
			String fingerPint =DigestUtil.toHexString(DigestUtil.readStream(appContext.getAssets().open("cx_sdk.cer")));
			// Builds a 16-character key from fixed positions of the certificate's hex digest. The
			// digest must be at least 202 characters long for index 201 to exist; otherwise charAt
			// throws, the error is logged and aesKey stays null.
			aesKey = new StringBuffer().append(fingerPint.charAt(10)).append(fingerPint.charAt(12))
					.append(fingerPint.charAt(15)).append(fingerPint.charAt(19)).append(fingerPint.charAt(25))
			        .append(fingerPint.charAt(29)).append(fingerPint.charAt(40)).append(fingerPint.charAt(56))
			        .append(fingerPint.charAt(70)).append(fingerPint.charAt(72)).append(fingerPint.charAt(85))
			        .append(fingerPint.charAt(90)).append(fingerPint.charAt(102)).append(fingerPint.charAt(150))
			        .append(fingerPint.charAt(184)).append(fingerPint.charAt(201)).toString();
			Logger.info(logTag, "initAESKEY done");
		} catch (Exception e) {
			Logger.error(logTag, "initAESKEY,ex:",e);
		}
	}
	
	protected boolean checkMainProcess() {
		String processName = ChannelUtil.getCurProcessName(appContext);
		return ChannelUtil.isMainProcess(appContext, processName);
	}
	
	/**
	 * 可在此方法中初始化一些配置
	 */
	protected void onPreInit() {
		
	}
	
	/**
	 * 完成最终的应用初始化
	 */
	protected abstract void onAppCreate();
}
