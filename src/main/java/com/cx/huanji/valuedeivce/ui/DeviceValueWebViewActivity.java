/*
 * Shows the page named by the intent's "url" extra in a WebView, with JavaScript on and a
 * JavascriptBridge exposed to the page. Load state is posted as MSG_* codes to uiHandler, a
 * PageLoadHandler bound to this activity. The retry, orders and title back buttons each get their
 * own listener class. The back key walks the WebView history first and closes the activity only
 * when there is no page to go back to.
 */
package com.cx.huanji.valuedeivce.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cx.base.CXActivity;
import com.cx.huanji.IdRes;
import com.cx.huanji.LayoutRes;
import com.cx.huanji.StringRes;
import com.cx.huanji.valuedeivce.JavascriptBridge;
import com.cx.tools.log.Logger;

/**
 * WebView Activity.
 * 
 */
public class DeviceValueWebViewActivity extends CXActivity {

	/**
	 * The what codes posted to uiHandler; loadPage posts MSG_LOAD_START right after starting the
	 * load.
	 */
	final int MSG_LOAD_START = 0;
	final int MSG_LOAD_FINISHED = 2;
	final int MSG_LOAD_FAILED = 3;

	Handler uiHandler = new PageLoadHandler(this);

	WebView webView;
	ProgressBar progressBar;
	View loadingView;
	View networkErrorLayout;
	private TextView retryButton;
	private TextView toTidyButton;
	private View backButton;

	final void loadPage() {
		String url = getIntent().getStringExtra("url");

		webView.loadUrl(url);

		Message msg = uiHandler.obtainMessage();
		Logger.debug(pageName, "xxxxLODING");
		msg.what = MSG_LOAD_START;
		uiHandler.sendMessage(msg);
	}

	@SuppressLint("JavascriptInterface")
	private void initViews() {
		setContentView(LayoutRes.activity_devicevalue_webview);

		webView = (WebView) findViewById(IdRes.wv_devicevalue);
		// Page scripts reach the bridge under the name "Android"; JavaScript itself is switched on
		// later in bindListeners.
		webView.addJavascriptInterface(new JavascriptBridge(this), "Android");
		loadingView = findViewById(IdRes.loadingView);
		networkErrorLayout = findViewById(IdRes.networkd_error_layout);
		retryButton = (TextView) findViewById(IdRes.tryAgain);
		backButton = findViewById(IdRes.btn_title_goback);
		backButton.setVisibility(View.VISIBLE);
		findViewById(IdRes.layout_totidy).setVisibility(View.VISIBLE);
		toTidyButton = (TextView) findViewById(IdRes.tv_totidy);
		toTidyButton.setText(StringRes.sell_car_title);
		TextView titleText = (TextView) findViewById(IdRes.tv_header_title_text);
		titleText.setText(StringRes.more_menu_phonevalue);

		progressBar = (ProgressBar) findViewById(IdRes.pd);
		progressBar.setMax(100);

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void bindListeners() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		webView.requestFocusFromTouch();
		webView.setWebViewClient(new LoadWebViewClient(this));
		webView.setOnKeyListener(new BackKeyListener(this));
		webView.setWebChromeClient(new WebChromeHandler(this));
		webView.setWebViewClient(new PageWebViewClient(this));
		retryButton.setOnClickListener(new RetryClickListener(this));
		toTidyButton.setOnClickListener(new OrdersClickListener(this));
		backButton.setOnClickListener(new BackClickListener(this));
	}

	/**
	 * Returns false for a null context, no active network, or an active network that is not
	 * available.
	 */
	public boolean isNetworkAvailable(Context context) {
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netinfo = cm.getActiveNetworkInfo();
			if (netinfo != null) {
				return netinfo.isAvailable();
			}
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must come first because it assigns webView, which loadPage uses.
		initViews();
		loadPage();
		bindListeners();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按返回键的时候判断当前页面是否能回退，如果能则执行WebView后退操作，否则关闭当前页面
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			// Back with no history closes the activity and still passes the key on to super.
			if (keyCode == KeyEvent.KEYCODE_BACK)
				finish();
			return super.onKeyDown(keyCode, event);
		}
	}
}
