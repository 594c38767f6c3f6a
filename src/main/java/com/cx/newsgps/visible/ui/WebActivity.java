/*
 * Shows the url passed in the intent inside an ObservableWebView and reports what happens there to
 * a WebTracker. onCreate first copies the intent extras (url, org, from, news and ad domain lists)
 * into the tracker. It then calls initViews, which wires the touch and scroll listeners, and
 * setupWebView, which starts loading. The listeners, the web clients and onBackPressed all report
 * clicks, scroll position, page starts, errors, finished pages and back presses to that one
 * tracker. onDestroy tears down the web view and then has the tracker save, upload and open the
 * news page.
 */
package com.cx.newsgps.visible.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cx.newsgps.util.WebTracker;
import com.cx.newsgps.visible.view.ObservableWebView;
import com.cx.tidy.R;

public class WebActivity extends Activity implements View.OnClickListener {
    private ObservableWebView webView;
    private ProgressBar progressBar;

    private String url;

    private WebTracker tracker;

    private int scrollY;

    /**
     * Must run before setupWebView, which relies on the webView and progressBar assigned here.
     */
    private void initViews() {
        findViewById(R.id.iv_back_img).setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("详情");

        webView = (ObservableWebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.web_progress);

        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        ws.setDisplayZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, http subresources on https pages are blocked rather than loaded.
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }


        //追踪点击位置
        webView.setOnTouchListener(new View.OnTouchListener() {
            // Kept in the anonymous listener so the down position survives until the matching up
            // event of the same gesture.
            float downY = 0;
            float upY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                       downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        upY = event.getY();
                        float diff = downY - upY;
                        // A vertical move of more than 25 pixels between down and up counts as a
                        // scroll and is not recorded. For example, down at 400 and up at 380 gives
                        // a diff of 20, so the tap is recorded.
                        if (diff > 25 || diff < -25){
                            break;
                        }
                        tracker.recordClick(event.getX(),event.getY());
                        break;
                }
                // Returning false leaves every event to the WebView, so scrolling and link taps
                // keep working.
                return false;
            }
        });
        webView.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int l, int dy) {
                // The running total, not the single step, goes to the tracker; reported dy values
                // of 120 then -40 give 80.
                scrollY += dy;
                tracker.recordScroll(scrollY);
            }
        });
    }

    private void setupWebView() {
        webView.loadUrl(this.url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // no hit-test result: load the url in this view
                WebView.HitTestResult result = view.getHitTestResult();
                if (!TextUtils.isEmpty(url) && result == null) {
                    view.loadUrl(url);
                    return true;
                }
                // In every other case the default WebViewClient behaviour decides.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                //记录错误码
                tracker.recordError(errorCode);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                //记录跳转链接
                tracker.recordUrl(url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                tracker.recordPageFinished();
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load, so pages with certificate problems are not
                // shown.
                handler.cancel();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value makes it visible again, so it
                // reappears on each new page load.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back steps through the web history first and closes the activity only when there is
        // none; the tracker records the press either way.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
        tracker.recordBack();
    }

    @Override
    public void onClick(View v) {
        // The back image is the only view using this listener, so any click here closes the page.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        tracker = new WebTracker(this);
        // Missing extras give null strings, and from falls back to 0.
        this.url = getIntent().getStringExtra("url");
        String org = getIntent().getStringExtra("org");
        int from = getIntent().getIntExtra("from", 0);
        String newsDomains = getIntent().getStringExtra("streamNewsDomains");
        String adsDomains = getIntent().getStringExtra("streamAdsDomains");

        tracker.setOrg(org);
        tracker.setFrom(from);
        tracker.setNewsDomains(newsDomains);
        tracker.setAdsDomains(adsDomains);

        initViews();
        setupWebView();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The view is blanked, its history cleared and it is removed from its parent before
            // destroy() is called.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
        // Runs after the web view is gone, so no further events can reach the tracker before it
        // saves and uploads.
        tracker.save();
        tracker.upload();
        tracker.openNewsPage();
       
        super.onDestroy();
    }
}
