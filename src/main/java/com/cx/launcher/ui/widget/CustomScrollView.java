/*
 * A ScrollView that tells a ScrollListener when the user keeps dragging upward once its content is
 * scrolled to the bottom. onInterceptTouchEvent records the press position and claims upward drags
 * from child views; onTouchEvent then feeds the drag offset to the listener and calls onScrollStop
 * when the finger lifts or moves back down. The two handlers share downY, isMoving, firstTouch and
 * lastY, and isMoving decides whether a release is also intercepted.
 */
package com.cx.launcher.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.cx.tools.log.Logger;

public class CustomScrollView extends ScrollView {

    private static final String TAG = CustomScrollView.class.getSimpleName();

    private ScrollListener scrollListener = new DefaultScrollListener(this);

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    int downY = 0;

    boolean isMoving = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Starts as true, so the cases that break without asking ScrollView (a release during a
        // listener drag, an upward drag past 5 pixels) report an interception.
        boolean isIntercept = true;

        int action = ev.getAction();

        // Raw screen Y, so positions stay comparable while the content itself scrolls.
        int y = (int) ev.getRawY();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            downY = y;
            isIntercept = super.onInterceptTouchEvent(ev);
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            // While the listener drag is active the release is intercepted, which keeps a child
            // from handling it as its own gesture.
            if (isMoving) {
                break;
            }
            isIntercept = super.onInterceptTouchEvent(ev);
            break;
        case MotionEvent.ACTION_MOVE:
            // upward drag beyond the threshold is always intercepted
            if (downY - y > 5) {
                break;
            }
        // A move that is not more than 5 pixels upward falls through to here.
        default:
            isIntercept = super.onInterceptTouchEvent(ev);
            break;
        }

        return isIntercept;
    }

    boolean firstTouch = true;

    private int lastY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int scrollY = getScrollY();
        int height = getHeight();
        View scrollViewChild = getChildAt(0);
        // Example: content 2000, height 800, scrollY 1200 gives 2000 >= 2000, so the bottom is
        // reached. A child must exist at index 0.
        int scrollViewMeasuredHeight = scrollViewChild.getMeasuredHeight();

        int y = (int) event.getRawY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (isMoving) {
                Logger.debug(TAG, TAG + ":BBB===isMove===" + isMoving);
                scrollListener.onScrollStop();
                isMoving = false;
                firstTouch = true;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            Logger.debug(TAG, TAG + ":===scrollY + height===" + (scrollY + height)
                    + ":===scrollViewMeasuredHeight===" + scrollViewMeasuredHeight);
            Logger.debug(TAG, TAG + ":===mLastY - y===" + (lastY - y));
            // Feed the listener while the content is at its bottom or, during a listener drag, the
            // finger has not moved down past lastY; otherwise end any listener-driven drag.
            if (scrollY + height >= scrollViewMeasuredHeight || (!firstTouch && lastY - y >= 0)) {
                Logger.debug(TAG, TAG + ":===滑动view================");
                if (firstTouch) {
                    firstTouch = false;
                    // lastY is fixed only at the first qualifying move, so onScrollBy gets the
                    // total offset from that point: lastY 800 and y 760 give 40, then y 700 gives
                    // 100.
                    lastY = y;
                }

                isMoving = true;
                scrollListener.onScrollBy(lastY - y);
            } else {
                Logger.debug(TAG, TAG + ":===不滑动view================");
                if (isMoving) {
                    Logger.debug(TAG, TAG + ":AAA===isMove===" + isMoving);
                    scrollListener.onScrollStop();
                    isMoving = false;
                    firstTouch = true;
                }
            }

            break;
        }

        // ScrollView still gets every event, so normal scrolling runs alongside the listener.
        return super.onTouchEvent(event);
    }

    /**
     * Replaces the default listener; onTouchEvent calls it without a null check.
     */
    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
