/*
 * Opens the page named by the "webUrl" extra in a WebView filling this screen.
 */
package com.cx.launcher.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.cx.base.CXActivity;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;

public class LauncherTipInfoActivity extends CXActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutRes.activity_launcher_tipinfo);
        // Passed straight to loadUrl, with no check for a missing extra.
        String webUrl = getIntent().getStringExtra("webUrl");
        WebView webView = (WebView)this.findViewById(IdRes.wb_tip_info);
        webView.loadUrl(webUrl);

    }
}
