/*
 * Shows a nearby-hot web page that is always loaded by POST, with device details and a JSON list
 * of app packages as the form body. The activity keeps its own HistoryStack of visited http(s)
 * pages and uses it for both the on-screen back arrow and the hardware back key. Going back to the
 * first entry posts the same form again, while deeper entries are reloaded by GET. Both back paths
 * add an "isPressBack" marker so the revisit is not recorded again. Plan cards returned by the
 * bridge are kept and refreshed each time the activity resumes.
 */
package com.cx.module.launcher.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.base.CXApplication;
import com.cx.base.config.ApiConfig;
import com.cx.base.util.CrashReporter;
import com.cx.base.util.MacAddressUtil;
import com.cx.module.data.apk.ApkCache;
import com.cx.module.data.apk.ApkDataManager;
import com.cx.module.data.model.ApkInfo;
import com.cx.module.launcher.LayoutIds;
import com.cx.module.launcher.ResourceIds;
import com.cx.module.launcher.util.LauncherItemConverter;
import com.cx.module.launcher.ui.web.HistoryStack;
import com.cx.module.launcher.ui.web.PlanCard;
import com.cx.module.launcher.ui.web.PlanItem;
import com.cx.module.launcher.ui.web.PlanListener;
import com.cx.tools.config.UserConfig;
import com.cx.tools.log.EventTracker;
import com.cx.tools.log.Logger;
import com.cx.tools.util.ChannelUtil;
import com.cx.tools.util.MessageNotifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyHotActivity extends BaseBrowserActivity implements PlanListener {

    /**
     * Key of the Intent extra checked in onCreate; the value 1 is the only one that skips the
     * crash report.
     */
    public static String extraType = "type";
    private TextView titleText;
    private ImageView backButton;
    private HistoryStack history;
    /**
     * Filled by handleUrl and refreshed and updated in onResume; cards are never removed from it.
     */
    private List<PlanCard> planCards = new ArrayList<PlanCard>();

    @Override
    public int getLayoutId() {
        return LayoutIds.lau_mo_snapshot_activity;
    }

    @Override
    public int getMethod() {
        Logger.debug("webview", "method --> " + 1);
        // Fixed at 1, so the base onCreate always loads through loadWithPost.
        return 1;
    }

    @Override
    public String getUrl() {
        Logger.debug("webview", "url --> " + ApiConfig.url(ApiConfig.nearbyHotUrl));
        return ApiConfig.url(ApiConfig.nearbyHotUrl);
    }

    @Override
    public HashMap getRequestParams() {

        HashMap params = new HashMap();
        // The language sent is always "zh", whatever the device locale is.
        Locale locale = Locale.CHINESE;
        params.put("lang", locale.getLanguage());
        params.put("ver", String.valueOf(LauncherItemConverter.getVersionCode(this)));
        // An empty user id is sent as "0", so the field is always present.
        if (MessageNotifier.isEmpty(UserConfig.userId)) {
            params.put("usr", "0");
        } else {
            params.put("usr", UserConfig.userId);
        }

        params.put("pkg", this.getPackageName());
        String channel = ChannelUtil.getChannel(this);
        params.put("grp", channel);

        //手机信息
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        params.put("imei", tm.getDeviceId());
        params.put("imsi", tm.getSubscriberId());
        params.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Height comes first, e.g. a 1080 by 1920 portrait screen gives "1920X1080".
        params.put("resolution", "" + dm.heightPixels + "X" + dm.widthPixels);
        params.put("mac", MacAddressUtil.getMacAddress(this));

        //构建手机程序信息jsondata
        JSONObject jsonPackages = new JSONObject();
        JSONArray apkList = new JSONArray();

        // Both sources go into one array, each entry shaped {"pkg_name", "ver_code", "state": 0};
        // a package found in both lists appears twice.
        List<ApkInfo> itemsData = ApkDataManager.getInstance(getApplicationContext()).getItems();
        List<ApkInfo> cachedItems = ApkCache.getInstance(getApplicationContext()).getCachedItems();

        if (itemsData != null) {
            int dCount = itemsData.size();
            for (int i = 0; i < dCount; i++) {
                ApkInfo apk = itemsData.get(i);
                if (apk != null) {
                    JSONObject apkJson = new JSONObject();
                    try {
                        apkJson.put("pkg_name", apk.getPackageName());
                        apkJson.put("ver_code", apk.getVersionCode());
                        apkJson.put("state", 0);
                        apkList.put(apkJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (cachedItems != null) {
            int cachedCount = cachedItems.size();
            for (int i = 0; i < cachedCount; i++) {
                ApkInfo cachedApk = cachedItems.get(i);
                if (cachedApk != null) {
                    JSONObject apkJson = new JSONObject();
                    try {
                        apkJson.put("pkg_name", cachedApk.getPackageName());
                        apkJson.put("ver_code", cachedApk.getVersionCode());
                        apkJson.put("state", 0);
                        apkList.put(apkJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        try {
            jsonPackages.put("list", apkList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body therefore carries a field like jsondata={"list":[...]}. These params are
        // rebuilt on every call, including when goBackPage posts the first page again.
        params.put("jsondata", jsonPackages.toString());
        Logger.debug("webview", "params --> " + params);
        return params;
    }

    @Override
    public void initWebView() {
        // super runs first so the base lookups and settings are in place; the history must exist
        // before any page finishes loading, since onPageFinished uses it.
        super.initWebView();
        titleText = (TextView) findViewById(ResourceIds.head_title_txt);
        backButton = (ImageView) findViewById(ResourceIds.back_btn_goback);
        history = new HistoryStack();
        history.setListener(this);
    }

    public void goBack(View view) {
        String pkg = getPackageName();
        String pageName = NearbyHotActivity.class.getSimpleName();
        EventTracker.track("click-event", new String[]{"one-goback-arrow", "pkg", "page"}, new String[]{pkg, pkg, pageName});
        goBackPage();
    }

    public void gotoDownloadTask(View view) {
        String pkg = getPackageName();
        String pageName = NearbyHotActivity.class.getSimpleName();
        EventTracker.track("click-event", new String[]{"one-download-open", "pkg", "page"}, new String[]{pkg, pkg, pageName});
        startActivity(new Intent("com.cx.huanji.DownloadTask"));
    }

    @Override
    public int getCacheMode() {
        // No cache is used, so each visit, including going back, fetches fresh content.
        return WebSettings.LOAD_NO_CACHE;
    }

    public void goBackPage() {
        // With nothing recorded, back simply closes the activity.
        if (history.size() <= 0) {
            finish();
        } else {
            try {
                // Drops the current page so the new last entry is the one to show; for example [A,
                // B, C] becomes [A, B] and B is loaded.
                history.remove(history.size() - 1);
                int pos = history.size() - 1;
                if (pos < 0) {
                    finish();
                }
                // Index 0 is the first page, which was reached by POST, so it is posted again with
                // freshly built params instead of being loaded by GET.
                if (pos == 0) {
                    //POST
                    String url = getUrl();
                    if (url.contains("?")) {
                        // The marker sits at the end of the url, so onPageFinished can spot it
                        // with endsWith and leave the history unchanged.
                        url += "&" + "isPressBack";
                    } else {
                        url += "?" + "isPressBack";
                    }
                    String params = buildQueryString(getRequestParams());
                    // The body is the url-encoded query string from buildQueryString, turned into
                    // bytes with the platform charset.
                    webView.postUrl(url, params.getBytes());
                } else {
                    //GET
                    String url = history.get(pos);

                    if (url.contains("?")) {
                        url += "&" + "isPressBack";
                    } else {
                        url += "?" + "isPressBack";
                    }
                    loadUrl(url);
                }
            } catch (Exception e) {
                // Any failure while stepping back closes the activity rather than leaving a page
                // in an unknown state.
                finish();
            }
        }
    }

    /**
     * 拦截WebView跳转行为，记录添加的计划卡片
     */
    @Override
    public boolean handleUrl(WebView view, String url) {
        Logger.info("jscall", url);
        if (!TextUtils.isEmpty(url) && url.length() >= "addPlan://".length() && "addPlan://".equalsIgnoreCase(url.substring(0, "addPlan://".length()))) {
            // Same routing as the base class, except that a returned PlanCard is kept so onResume
            // can refresh it.
            PlanItem item = planBridge.handlePlan(url);
            if (item instanceof PlanCard) {
                planCards.add((PlanCard) item);
            }
        } else {
            loadUrl(url);
        }
        return true;
    }

    @Override
    public void onPageStart(WebView view, String url, Bitmap favicon) {
        super.onPageStart(view, url, favicon);
        if (this.isFinishing()) {
            return;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (this.isFinishing()) {
            return;
        }
        // Only new http(s) urls are recorded, so the bundled error page and pages reloaded by back
        // navigation never enter the history.
        if (!TextUtils.isEmpty(url) && !url.endsWith("isPressBack") && !history.contains(url) && (url.startsWith("http") || url.startsWith("https"))) {
            history.add(url);
        }

        // Called after every finished page, including the error page.
        webView.loadUrl("javascript:getPageShowAppList()");
    }

    @Override
    public void onLoadError(WebView view, int errorCode, String description, String failingUrl) {
        if (this.isFinishing()) {
            return;
        }
        // Shows the bundled error page in place of the failed one.
        loadUrl("file:///android_asset/error/error.html");
    }

    @Override
    public void updateBackButton() {
        // The arrow shows only when there is a page to go back to; a single entry is the starting
        // page.
        if (history.size() > 1) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (!TextUtils.isEmpty(title)) {
            // Keeps the previous title when the loaded page reports this not-found title.
            if ("找不到网页".equalsIgnoreCase(title)) {
                return;
            }

            // Long titles are shortened; a 10-character title shows its first 8 characters
            // followed by "...".
            if (title.length() > 8) {
                title = title.substring(0, 8) + "...";
                titleText.setText(title);
            } else {
                titleText.setText(title);
            }
        }
    }

    public void resumePlanCards() {
        if (planCards != null) {
            // refresh runs first, then onResume calls update on every card.
            for (PlanCard card : planCards) {
                if (card != null) {
                    card.refresh();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        String pkg = getPackageName();
        String pageName = NearbyHotActivity.class.getSimpleName();
        EventTracker.track("click-event", new String[]{"one-goback-physical", "pkg", "page"}, new String[]{pkg, pkg, pageName});
        goBackPage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // By the time this returns, the base class has already sent the POST request for the first
        // page.
        super.onCreate(savedInstanceState);
        // Ends the whole process when the application context was never set.
        if (CXApplication.appContext == null) {
            Logger.error(pageName, "onCreate check application is null.");
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        // An Intent without the extra reads as 0, so it is reported too.
        if (getIntent().getIntExtra(extraType, 0) != 1) {
            CrashReporter.report("MoreCut", "Launcher");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumePlanCards();
        if (planCards != null) {
            for (PlanCard card : planCards) {
                card.update();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs again each time the activity returns to the foreground, in addition to the call
        // made after each finished page.
        webView.loadUrl("javascript:getPageShowAppList()");
    }

}
