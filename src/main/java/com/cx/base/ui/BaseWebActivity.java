/*
 * Shows one web page under a title bar. The title's back button closes the screen, while the
 * system back key first steps back through the page history.
 */
package com.cx.base.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;

/** 应用内网页：标题栏显示 extra "title"，下面打开 extra "url"，页内链接留在本页 */
public class BaseWebActivity extends CXActivity implements View.OnClickListener {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.base_web_activity);
		((TextView) findViewById(IdRes.tv_header_title_text)).setText(getIntent().getStringExtra("title"));
		View back = findViewById(IdRes.btn_title_goback);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		webView = (WebView) findViewById(IdRes.web_view);
		// Without a client set, the WebView would hand link clicks to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		// The title back button is the only view with this listener, so any click closes the page.
		finish();
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack())
			webView.goBack();
		else
			super.onBackPressed();
	}
}
