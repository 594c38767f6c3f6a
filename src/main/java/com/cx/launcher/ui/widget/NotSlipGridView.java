/*
 * A GridView that reports double taps on empty space to a TouchInvalidPositionListener. It
 * measures itself with an unbounded AT_MOST height, so it takes the full height of all its rows.
 */
package com.cx.launcher.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class NotSlipGridView extends GridView {

    public NotSlipGridView(Context context) {
        super(context);
    }

    public NotSlipGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotSlipGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The top two bits of a MeasureSpec hold the mode, so the size is shifted right by 2 to
        // fit the remaining bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    private TouchInvalidPositionListener onTouchInvalidPositionListener;

    private long lastInvalidTouchTime;

    @Override
    public boolean onTouchEvent(MotionEvent paramMotionEvent) {
        // Without a listener the grid behaves exactly like a GridView.
        if (this.onTouchInvalidPositionListener == null) {
            return super.onTouchEvent(paramMotionEvent);
        }

        if (!isEnabled()) {
            // A disabled view that is clickable still consumes the touch
            // events, it just doesn't respond to them.
            return isClickable() || isLongClickable();
        }

        int position = pointToPosition((int) paramMotionEvent.getX(), (int) paramMotionEvent.getY());
        if (position == INVALID_POSITION) {
            // Fires on a release over no item within 500 ms of the last recorded empty release.
            // Example: releases at 1000 and 1300 ms give 300 < 500, so the listener runs; the
            // stored time stays 1000, so a release at 1450 also fires, while one at 1600 only
            // records 1600.
            if (System.currentTimeMillis() - lastInvalidTouchTime < 500
                    && paramMotionEvent.getAction() == MotionEvent.ACTION_UP) {
                // GridView still sees the release before the listener's result is returned in its
                // place.
                super.onTouchEvent(paramMotionEvent);
                return this.onTouchInvalidPositionListener.onTouchInvalidPosition();
            }
            if (paramMotionEvent.getAction() == MotionEvent.ACTION_UP)
                this.lastInvalidTouchTime = System.currentTimeMillis();
        }
        return super.onTouchEvent(paramMotionEvent);

    }

    public void setOnTouchInvalidPositionListener(TouchInvalidPositionListener paramOnTouchInvalidPositionListener) {
        this.onTouchInvalidPositionListener = paramOnTouchInvalidPositionListener;
    }

}
