/*
 * Shows a help page from the app's bundled assets in a WebView, with a header back button and a
 * link that opens FeedBackActivity. The page file depends on whether the package name contains
 * "tidy" and on the language code from AnimationHelper. The back key steps through the WebView's
 * history before leaving the screen.
 */
package com.cx.huanji.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.util.AnimationHelper;
import com.umeng.analytics.MobclickAgent;

public class FAQActivity extends CXActivity implements View.OnClickListener {

    private WebView webView;

    private ImageView backBtn;

    private TextView title;

    private TextView problem;

    @Override
	public void onClick(View v) {
		Intent i = new Intent();
		int id = v.getId();
		if (id == IdRes.back_btn_goback) {
			finish();
		} else if (id == IdRes.problem) {
			i.setClass(this, FeedBackActivity.class);
			startActivity(i);
			// The feedback link is also counted as a "click_feedback" analytics event.
			MobclickAgent.onEvent(this, "click_feedback");
		}
	}

    private void initViews() {
    	backBtn = (ImageView) findViewById(IdRes.back_btn_goback);
    	backBtn.setVisibility(View.VISIBLE);
    	backBtn.setOnClickListener(this);
        title = (TextView) findViewById(IdRes.head_title_txt);
        title.setText(StringRes.problem_title);
        webView = (WebView) this.findViewById(IdRes.webview);
        problem = (TextView) this.findViewById(IdRes.problem);
        problem.setVisibility(View.VISIBLE);
        problem.setOnClickListener(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
	private void loadPage() {
		webView.getSettings().setJavaScriptEnabled(true);
		// Language 0 picks the base file, 1 the TW file, and any other value the En file; for
		// example a tidy package with language 2 loads mTidyEn.html.
		int language = AnimationHelper.getLanguage(context);
		String packageName = this.getPackageName();
		if (packageName.contains("tidy")) {
			if (language == 0) {
				webView.loadUrl("file:///android_asset/problem/mTidy.html");
			} else if (language == 1) {
				webView.loadUrl("file:///android_asset/problem/mTidyTW.html");
			} else {
				webView.loadUrl("file:///android_asset/problem/mTidyEn.html");
			}
		}else {
			if (language == 0) {
				webView.loadUrl("file:///android_asset/problem/m.html");
			} else if (language == 1) {
				webView.loadUrl("file:///android_asset/problem/mTW.html");
			} else {
				webView.loadUrl("file:///android_asset/problem/mEn.html");
			}
		}
		
		webView.setWebViewClient(new FaqWebViewClient(this));
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_problem);
        initViews();
        loadPage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's history; only when there is no earlier page does it fall
        // through to the default key handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
