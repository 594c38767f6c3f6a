package com.cx.module.launcher.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.cx.base.CXActivity;
import com.cx.module.launcher.ResourceIds;
import com.cx.module.launcher.ui.web.PlanBridge;
import com.cx.tools.log.Logger;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 功能：内嵌的浏览器，可处理不同类型的url，以及URL拼参数
 */
public abstract class BaseBrowserActivity extends CXActivity {

    /**
     * Shared by loadWithGet and loadWithPost, so both requests go through one client.
     */
    protected HttpUtils httpClient = new HttpUtils();
    protected WebView webView;
    protected ProgressBar progressBar;
    /**
     * Created in onCreate after the WebView is set up and released in onDestroy; handleUrl depends
     * on it being non-null.
     */
    protected PlanBridge planBridge;

    /**
     * 获取请求类型 :0是GET 1是POST
     */
    public int getMethod() {
        // A missing extra gives 0, so the default is GET; a value other than 0 or 1 makes onCreate
        // start no request.
        int method = getIntent().getIntExtra("extra_method", 0);
        Logger.debug("webview", "method --> " + method);
        return method;
    }

    /**
     * 获取要加载的url
     */
    public String getUrl() {
        String url = getIntent().getStringExtra("extra_url");
        Logger.debug("webview", "url --> " + url);
        return url;
    }

    /**
     * 参数
     */
    public HashMap getRequestParams() {
        // The cast means the extra must be a HashMap or absent; absent gives null, which both load
        // methods accept.
        HashMap params = (HashMap) getIntent().getSerializableExtra("extra_params");
        Logger.debug("webview", "params --> " + params);
        return params;
    }

    public abstract int getLayoutId();

    public void initWebView() {
        // Lookups only succeed after setContentView, which is why onCreate inflates the layout
        // before calling this.
        webView = (WebView) this.findViewById(ResourceIds.web_view);
        if (webView == null) {
            throw new RuntimeException("WebView id must be web_view");
        }

        progressBar = (ProgressBar) this.findViewById(ResourceIds.progressBar);
        if (progressBar == null) {
            throw new RuntimeException("ProgressBar id must be progressBar");
        }
        // Gives the bar a small visible start before any progress is reported.
        progressBar.setProgress(10);

        // Remote debugging of the pages only in a debuggable build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            webView.setWebContentsDebuggingEnabled(true);
        }

        WebSettings settings = webView.getSettings();
        //设置WebView属性，能够执行Javascript脚本
        settings.setJavaScriptEnabled(true);

        //启用WebView的DOM存储API
        settings.setDomStorageEnabled(true);
        //设置此属性，可任意比例缩放
        settings.setUseWideViewPort(true);
        //设置支持缩放
        settings.setBuiltInZoomControls(true);
        //隐藏webview缩放按钮
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        }

        //启用或禁用WebView内的数据库的存取api
        settings.setDatabaseEnabled(true);
        // Subclasses choose the cache policy by overriding getCacheMode; the default follows the
        // normal cache rules.
        settings.setCacheMode(getCacheMode());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Remove possible system interfaces.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    public int getCacheMode() {
        return WebSettings.LOAD_DEFAULT;
    }

    public void setupWebViewClient() {
        webView.setWebViewClient(new PageWebViewClient(this));
    }

    public void setupChromeClient() {
        webView.setWebChromeClient(new ChromeWebViewClient(this));
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * 拦截WebView跳转行为
     */
    public boolean handleUrl(WebView view, String url) {
        Logger.info("jscall", url);
        if (!TextUtils.isEmpty(url) && url.length() >= "addPlan://".length() && "addPlan://".equalsIgnoreCase(url.substring(0, "addPlan://".length()))) {
            planBridge.handlePlan(url);
        } else {
            loadUrl(url);
        }
        // Returns true in every case, including after loading the url itself.
        return true;
    }

    public void onPageStart(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onLoadError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before initWebView, which throws if the layout has no web_view or progressBar.
        setContentView(getLayoutId());

        initWebView();
        setupWebViewClient();
        setupChromeClient();

        // Created before the first load so that links from the first page can reach handlePlan.
        planBridge = new PlanBridge(this);
        planBridge.init();

        int method = getMethod();
        if (method == 0) {
            loadWithGet();
        } else if (method == 1) {
            loadWithPost();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (planBridge != null) {
            planBridge.release();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onResume() {
        super.onResume();
        // webView can still be null here if onCreate threw during initWebView.
        if (webView != null) {
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                webView.onResume();
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onStop() {
        super.onStop();
        if (webView != null) {
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                webView.onPause();
            }
        }
    }

    public void loadWithGet() {
        String params = buildQueryString(getRequestParams());
        String url = getUrl();
        if (!TextUtils.isEmpty(params)) {
            if (url.contains("?")) {
                url += "&" + params;
            } else {
                url += "?" + params;
            }
        }

        httpClient.send(HttpMethod.GET, url, new LoadCallback(this, url));
    }

    public void loadWithPost() {
        String url = getUrl();
        Map<String, String> map = getRequestParams();
        RequestParams params = new RequestParams();

        // Entries with a null key or a null value are dropped rather than sent as empty fields.
        if (map != null) {
            Set<String> set = map.keySet();
            for (String key : set) {
                if (key != null) {
                    String value = map.get(key);
                    if (value != null) {
                        params.addBodyParameter(key, value);
                    }
                }
            }
        }

        httpClient.send(HttpMethod.POST, url, params, new PostResultCallback(this, url, map));
    }


    /**
     * Only values are percent-encoded and keys go in as they are; pairs follow the map's iteration
     * order.
     */
    protected String buildQueryString(Map<String, String> map) {
        if (map == null) {
            return "";
        }
        StringBuilder strB = new StringBuilder();
        Set<String> set = map.keySet();
        if (null == set) {
            return "";
        }
        for (String key : set) {
            strB.append(key + "=" + Uri.encode(map.get(key)) + "&");
        }
        String result = strB.toString().trim();
        // Removes the single trailing separator, so {a: "1", b: "2"} goes from "a=1&b=2&" to
        // "a=1&b=2"; an empty map gives "".
        if (result.endsWith("&")) {
            result = result.substring(0, result.lastIndexOf("&"));
        }
        return null == result ? "" : result;
    }


}
