/*
 * Swipe-to-refresh container that counts an attached pager in delete mode as scrollable, so a pull
 * is not taken as a refresh.
 */
package com.cx.launcher.cloud.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/** 下拉刷新：设备格子在删除模式时不刷新 */
public class PullRefreshView extends SwipeRefreshLayout {
	private GridPagerView gridPagerView;

	public PullRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGridPagerView(GridPagerView gridPagerView) {
		this.gridPagerView = gridPagerView;
	}

	@Override
	public boolean canChildScrollUp() {
		// && binds tighter than ||. Returning true makes SwipeRefreshLayout leave the gesture to
		// the child, so no refresh starts.
		return gridPagerView != null && gridPagerView.isDeleteMode() || super.canChildScrollUp();
	}
}
