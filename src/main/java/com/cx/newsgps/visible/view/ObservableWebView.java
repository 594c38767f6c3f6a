/*
 * Forwards every scroll of the WebView to an optional callback after the base class has handled
 * it.
 */
package com.cx.newsgps.visible.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** 滚动时把横向位置和纵向变化量交给回调的 WebView */
public class ObservableWebView extends WebView {
	public interface OnScrollChangedCallback {
		void onScroll(int l, int dy);
	}

	private OnScrollChangedCallback callback;

	public ObservableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Passes the horizontal position l unchanged and the vertical change t - oldt, e.g. 120
		// after 80 gives 40; with no callback set nothing is called.
		if (callback != null)
			callback.onScroll(l, t - oldt);
	}
}
