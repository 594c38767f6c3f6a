/*
 * A pinned group header for an ExpandableListView: a header view supplied by a
 * HeaderUpdateListener (usually the adapter) is measured and laid out as a floating child, drawn
 * over the rows, and moved and rebound on each scroll. The list registers itself as its own scroll
 * listener and forwards events to any outside listener, so onScroll can drive
 * updateHeaderPosition. Calls run in this order: setAdapter or setOnHeaderUpdateListener installs
 * the header and requests layout, onMeasure caches its size, and onLayout and updateHeaderPosition
 * place it using that size. Touches in the header's band are handled here, either clicking a
 * clickable header child or toggling the group.
 */
package com.cx.huanji.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.cx.tools.log.Logger;

/**
 * A floating header ExpandableListView.
 */
public class ChAppDataExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    private static final String TAG = ChAppDataExpandableListView.class.getSimpleName();

    private View headerView;
    private OnScrollListener scrollListener;
    private HeaderUpdateListener headerUpdateListener;
    private int headerWidth;
    private int headerHeight;
    /**
     * True from a down inside the header band until the matching up, so the rest of that gesture
     * is kept away from the rows underneath.
     */
    private boolean touchingHeader = false;
    /**
     * The header child found under the finger on down; on up a click fires only if the finger is
     * still over this same view.
     */
    private View pressedView;
    /**
     * Subclasses can clear this so a tap on the header that misses a clickable child no longer
     * expands or collapses the group.
     */
    protected boolean expandOnClick = true;


    public ChAppDataExpandableListView(Context context) {
        super(context);
        init();
    }

    public ChAppDataExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChAppDataExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Searches one level deep only and returns the last child in drawing order whose bounds hold
     * the point, which is the one drawn on top; returns rootView itself when it is not a ViewGroup
     * or when no clickable child is hit.
     */
    private View findClickableChild(View rootView, int x, int y) {
        if (!(rootView instanceof ViewGroup)) {
            return rootView;
        }

        ViewGroup rootGroup = (ViewGroup) rootView;
        View child = null;
        int childCount = rootGroup.getChildCount();
        boolean customOrder = isChildrenDrawingOrderEnabled();

        /*
         * Iterate from the last child to the first
         */
        for (int i = childCount - 1; i >= 0; i--) {
            // When custom drawing order is enabled on this list, the loop index is mapped through
            // its getChildDrawingOrder.
            int actualChildIndex = (customOrder) ? getChildDrawingOrder(childCount, i) : i;
            child = rootGroup.getChildAt(actualChildIndex);
            if (isTouchInside(child, x, y)) {
                break;
            } else {
                child = null;
            }
        }
        if (child == null) {
            return rootView;
        } else {
            return child;
        }
    }

    private void init() {
        // Calls setOnScrollListener(this), which leaves scrollListener null and registers the list
        // as its own listener.
        setFadingEdgeLength(0);
        setOnScrollListener(this);
    }

    private boolean isTouchInside(View view, int touchX, int touchY) {
        // Bounds are inclusive on all four edges, and a view that is not clickable never matches.
        if (view.isClickable()) {
            return touchY >= view.getTop() && touchY <= view.getBottom() && touchX >= view.getLeft()
                    && touchX <= view.getRight();
        }
        return false;
    }


    /**
     * Lays the header at the top and rebinds it to the first visible group. When the next row
     * starts the following group and its top is within headerHeight, the header is pushed up by
     * the overlap. For example, with headerHeight 60 and the second row's top at 45, the offset is
     * 15 and the header spans -15 to 45.
     */
    protected void updateHeaderPosition() {
        int first = getFirstVisiblePosition();
        int firstPackedPosition = getPackedPositionGroup(getExpandableListPosition(first));
        int firstNextPackedPosition = getPackedPositionGroup(getExpandableListPosition(first + 1));
        int paddingLeft = getPaddingLeft();

        // The next row belongs to the next group only when the first visible group is about to
        // scroll off; rows inside the same group keep the header at the top.
        if (firstNextPackedPosition == firstPackedPosition + 1) {
            View secondChild = getChildAt(1);
            // With fewer than two rows on screen there is nothing to push against, so the header
            // keeps its last layout.
            if (secondChild == null)
                return;

            if (secondChild.getTop() <= headerHeight) {
                int offset = headerHeight - secondChild.getTop();
                headerView.layout(paddingLeft, -offset, paddingLeft + headerWidth, headerHeight - offset);
            } else {
                headerView.layout(paddingLeft, 0, paddingLeft + headerWidth, headerHeight);
            }
        } else {
            headerView.layout(paddingLeft, 0, paddingLeft + headerWidth, headerHeight);
        }
        if (headerUpdateListener != null) {
            headerUpdateListener.updateHeader(headerView, firstPackedPosition);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The header is drawn after the rows so it covers whichever row is at the top.
        super.dispatchDraw(canvas);
        if (headerView != null) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    /**
     * Touches outside the header's vertical band go to the list as usual, and so does every event of
     * a gesture whose down landed outside it. Every other event inside the band is consumed, so rows
     * under the header never see it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        final int x = (int) e.getX();
        final int y = (int) e.getY();
        // Taken before the header checks, because on up it gives the row under the finger whose
        // group is toggled.
        int touchedGroup = pointToPosition(x, y);
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            touchingHeader = false;
        }

        // Moves and other non-up events inside the band during a header gesture fall through to
        // the final return true and are swallowed.
        if (headerView == null || y < headerView.getTop() || y > headerView.getBottom()
                || (!touchingHeader && e.getAction() != MotionEvent.ACTION_DOWN)) {
            return super.dispatchTouchEvent(e);
        }

        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // The header's children have bounds relative to the header, wherever it is laid out.
            pressedView = findClickableChild(headerView, x - headerView.getLeft(), y - headerView.getTop());
            touchingHeader = true;
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            View releasedView = findClickableChild(headerView, x - headerView.getLeft(), y - headerView.getTop());
            // If no clickable child was hit on down, pressedView is the header itself, so this
            // fires only when the header is clickable.
            if (releasedView == pressedView && pressedView.isClickable()) {
                pressedView.performClick();
                // Redraws only the header's area, because a click can change what it shows.
                invalidate(new Rect(0, 0, headerWidth, headerHeight));
            } else if (expandOnClick) {
                // Toggle the group under the header
                long flatPosition = getExpandableListPosition(touchedGroup);
                int groupPosition = getPackedPositionGroup(flatPosition);
                if (groupPosition != -1 && touchingHeader) {
                    // Group may be -1 if there are no groups, or if we
                    // didn't touch a group
                    if (isGroupExpanded(groupPosition)) {
                        collapseGroup(groupPosition);
                    } else {
                        expandGroup(groupPosition);
                    }
                }
            }
            touchingHeader = false;
        }
        return true;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The rows are laid out by the list first. The header is then laid out again at its
        // current top, so a relayout does not undo the push-up offset set by updateHeaderPosition.
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            int paddingLeft = getPaddingLeft();
            int headerTop = headerView.getTop();
            headerView.layout(paddingLeft, headerTop, paddingLeft + headerWidth, headerHeight + headerTop);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // measureChild needs layout params, so a header inflated without a parent gets the
            // list's default params here.
            LayoutParams params = (LayoutParams) headerView.getLayoutParams();
            if (params == null) {
                params = (LayoutParams) generateDefaultLayoutParams();
                headerView.setLayoutParams(params);
            }
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            // These cached sizes are what updateHeaderPosition and onLayout use to place the
            // header, so they stay zero until the first measure after a header is set.
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Logger.debug(TAG, "firstVisibleItem=", firstVisibleItem,",visibleItemCount=",visibleItemCount,",totalItemCount=",totalItemCount);
        if (headerView != null) {
            // With no items the header is hidden; once items appear it is shown again and
            // repositioned on every scroll callback.
            if (totalItemCount > 0) {
                if (headerView.getVisibility() != View.VISIBLE)
                    headerView.setVisibility(View.VISIBLE);
                updateHeaderPosition();
            } else {
                if (headerView.getVisibility() != View.GONE) {
                    headerView.setVisibility(View.GONE);
                }
            }
        }
        if (scrollListener != null)
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null)
            scrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // An adapter that also implements HeaderUpdateListener becomes the header source; any
        // other adapter clears the header.
        if (adapter instanceof HeaderUpdateListener)
            setOnHeaderUpdateListener((HeaderUpdateListener) adapter);
        else
            setOnHeaderUpdateListener(null);
    }

    public void setOnHeaderUpdateListener(HeaderUpdateListener headerUpdateListener) {
        this.headerUpdateListener = headerUpdateListener;
        // Clearing the sizes keeps stale dimensions from being used if a new header is set later.
        if (headerUpdateListener == null) {
            headerView = null;
            headerHeight = 0;
            headerWidth = 0;
        } else {
            headerView = headerUpdateListener.getHeaderView();
            int first = getFirstVisiblePosition();
            // The header is bound to the group of the first visible row right away, so it shows
            // the right content before the first scroll.
            int group = getPackedPositionGroup(getExpandableListPosition(first));
            headerUpdateListener.updateHeader(headerView, group);
            // A layout request is needed so onMeasure measures the new header and fills
            // headerWidth and headerHeight.
            requestLayout();
            postInvalidate();
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        // The list must stay the registered listener for the header to follow scrolling. The
        // outside listener is only stored for forwarding, and passing the list itself stores null
        // so onScroll does not call back into itself.
        if (onScrollListener != this)
            scrollListener = onScrollListener;
        else
            scrollListener = null;
        super.setOnScrollListener(this);
    }

}
