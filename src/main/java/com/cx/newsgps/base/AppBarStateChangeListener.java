/*
 * Turns the continuous offset callbacks of an AppBarLayout into three discrete states and tells
 * the subclass only when the state differs from the one last reported.
 */
package com.cx.newsgps.base;

import android.support.design.widget.AppBarLayout;

/** 标题栏展开、收起和中间状态变了才回调 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
	public enum State {
		EXPANDED, COLLAPSED, IDLE
	}

	/**
	 * Starts at IDLE, so a first offset that falls in between produces no callback.
	 */
	private State current = State.IDLE;

	@Override
	public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		// Offset 0 is EXPANDED; a magnitude reaching the total scroll range, e.g. -300 with a
		// range of 300, is COLLAPSED; anything else is IDLE.
		State state = verticalOffset == 0 ? State.EXPANDED
				: Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() ? State.COLLAPSED : State.IDLE;
		if (state != current) {
			current = state;
			onStateChanged(appBarLayout, state);
		}
	}

	public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
