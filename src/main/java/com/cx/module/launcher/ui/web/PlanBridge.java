package com.cx.module.launcher.ui.web;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cx.base.download.DownloadTask;
import com.cx.base.download.DownloadTaskManager;
import com.cx.base.model.GameItem;
import com.cx.module.launcher.ResourceIds;
import com.cx.module.launcher.ui.BaseBrowserActivity;
import com.cx.module.launcher.util.DeviceNameResolver;

/**
 * 网页和应用之间：addPlan:// 链接把应用加进下载队列（已装的就打开它），
 * 网页的脚本经 window.planBridge.getState(包名) 问一个应用的状态。
 */
public class PlanBridge {
	private final BaseBrowserActivity activity;
	private final WebView webView;

	public PlanBridge(BaseBrowserActivity activity) {
		this.activity = activity;
		// The WebView is looked up once, so this must be built after the activity's layout is set.
		this.webView = (WebView) activity.findViewById(ResourceIds.web_view);
	}

	public void init() {
		// Exposes this object's @JavascriptInterface methods to page scripts as window.planBridge.
		// release() should be called before the page goes away.
		webView.addJavascriptInterface(this, "planBridge");
	}

	public void release() {
		webView.removeJavascriptInterface("planBridge");
	}

	/**
	 * The WebView calls this from its own background thread, not the main thread.
	 */
	@JavascriptInterface
	public String getState(String packageName) {
		return PlanItem.stateOf(activity, packageName);
	}

	/** 已装的应用打开它，得到 PlanItem；没装的加进下载队列，得到它的 PlanCard；链接没有包名时为 null */
	public PlanItem handlePlan(String url) {
		Uri link = Uri.parse(url);
		String packageName = link.getQueryParameter("pkg");
		if (packageName == null)
			return null;
		// For an installed app, getLaunchIntentForPackage returns null when the app has no
		// launcher activity. Nothing starts then, but a PlanItem is still returned.
		if ("installed".equals(PlanItem.stateOf(activity, packageName))) {
			Intent open = activity.getPackageManager().getLaunchIntentForPackage(packageName);
			if (open != null)
				activity.startActivity(open);
			return new PlanItem(link);
		}
		PlanCard card = new PlanCard(link, webView);
		GameItem app = new GameItem();
		app.packageName = packageName;
		app.name = card.name;
		app.iconUrl = card.iconUrl;
		app.downloadUrl = card.downloadUrl;
		app.size = card.size;
		DownloadTaskManager.getInstance(activity).addTask(new DownloadTask(app, DeviceNameResolver.getDownloadDir(activity)), true);
		// refresh() must come before update(), otherwise the page would be sent a null state.
		// After queueing, the state is read back from DownloadTaskManager.
		card.refresh();
		card.update();
		return card;
	}
}
