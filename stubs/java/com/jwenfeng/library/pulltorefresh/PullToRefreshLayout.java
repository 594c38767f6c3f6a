/*
 * Stand-in for the pull-to-refresh widget (not served by a registry), with the members the news screen calls:
 * pulling down past the top refreshes (listener refresh()), pulling up past the end loads more (listener loadMore(),
 * when load-more is on); finishRefresh() / finishLoadMore() end them; showView(status) shows the content (0), an empty
 * text (2) or an error text (3) that getView(status) hands out.
 */
package com.jwenfeng.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PullToRefreshLayout extends LinearLayout {
	private static final int PULL_DISTANCE = 120;
	private View header;
	private View footer;
	private View content;
	private TextView statusView;
	private BaseRefreshListener listener;
	private boolean canLoadMore = true;
	private boolean busy;
	private float downY;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
	}

	public void setHeaderView(View view) {
		header = replace(header, view, 0);
	}

	public void setFooterView(View view) {
		footer = replace(footer, view, getChildCount());
	}

	private View replace(View old, View view, int index) {
		if (old != null)
			removeView(old);
		view.setVisibility(GONE);
		addView(view, Math.min(index, getChildCount()), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return view;
	}

	public void setRefreshListener(BaseRefreshListener listener) {
		this.listener = listener;
	}

	/** Ends the refresh. */
	public void finishRefresh() {
		busy = false;
		if (header != null)
			header.setVisibility(GONE);
	}

	/** Ends the loading of more. */
	public void finishLoadMore() {
		busy = false;
		if (footer != null)
			footer.setVisibility(GONE);
	}

	/** Shows the content (0), the empty text (2) or the error text (3). */
	public void showView(int status) {
		content().setVisibility(status == 0 ? VISIBLE : GONE);
		View text = getView(2);
		text.setVisibility(status == 0 ? GONE : VISIBLE);
		statusView.setText(status == 3 ? "加载失败，点击重试" : "暂无内容");
	}

	/** The view shown for a status. */
	public View getView(int status) {
		if (status == 0)
			return content();
		if (statusView == null) {
			statusView = new TextView(getContext());
			statusView.setGravity(Gravity.CENTER);
			statusView.setVisibility(GONE);
			addView(statusView, indexOfChild(content()) + 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		return statusView;
	}

	private View content() {
		if (content == null) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child != header && child != footer && child != statusView)
					content = child;
			}
		}
		return content;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			downY = ev.getY();
		float dy = ev.getY() - downY;
		return ev.getAction() == MotionEvent.ACTION_MOVE && !busy
				&& ((dy > PULL_DISTANCE && !content().canScrollVertically(-1))
						|| (dy < -PULL_DISTANCE && canLoadMore && !content().canScrollVertically(1)));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			return true;
		}
		float dy = ev.getY() - downY;
		if ((ev.getAction() == MotionEvent.ACTION_MOVE || ev.getAction() == MotionEvent.ACTION_UP) && !busy
				&& listener != null) {
			if (dy > PULL_DISTANCE && !content().canScrollVertically(-1)) {
				busy = true;
				if (header != null)
					header.setVisibility(VISIBLE);
				listener.refresh();
			} else if (dy < -PULL_DISTANCE && canLoadMore && !content().canScrollVertically(1)) {
				busy = true;
				if (footer != null)
					footer.setVisibility(VISIBLE);
				// The header or footer only turns visible once the pull passes PULL_DISTANCE; it
				// does not follow the finger or spring back as the library's layout does.
				listener.loadMore();
			}
		}
		return true;
	}
}
