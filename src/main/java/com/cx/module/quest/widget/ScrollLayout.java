/*
 * initLayout turns the adapter's items into one vertical LinearLayout per page, made of
 * equal-weight rows and cells, and each page is a child of this view. onMeasure gives every page
 * this view's full size, and onLayout places page i at i times the width. The shown page is chosen
 * by scrollX. Touches drag the scroll directly, and on release snapToPage animates to the nearest
 * page through the Scroller, which computeScroll advances frame by frame. Call the setters,
 * including setSaAdapter, before initLayout, since the grid is built only there.
 */
package com.cx.module.quest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.cx.module.quest.adapter.PageAdapter;

/**
 * An old phone's launcher: pages side by side, swiped left and right. Each page is a grid of
 * colCount x rowCount items from the adapter; the first page starts with the head view in place of
 * its first row. Swiping right on the first page finishes; a long press on an item starts edit mode.
 */
public class ScrollLayout extends ViewGroup {
	private final Scroller scroller;
	private final int touchSlop;
	private PageAdapter adapter;
	private View headView;
	/**
	 * Items per page row and rows per page, 4 by 4 unless set before initLayout.
	 */
	private int colCount = 4, rowCount = 4;
	private int currentPage;
	private boolean editMode;
	private OnAddPageListener addPageListener;
	private OnPageChangedListener pageChangedListener;
	private OnEditModeListener editModeListener;
	private OnFinishListener finishListener;
	/**
	 * Exists from the first onTouchEvent until release or cancel, then it is recycled.
	 */
	private VelocityTracker velocity;
	private float downX, lastX;
	private boolean dragging;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnAddPage(OnAddPageListener listener) {
		addPageListener = listener;
	}

	public void setOnPageChangedListener(OnPageChangedListener listener) {
		pageChangedListener = listener;
	}

	public void setOnEditModeListener(OnEditModeListener listener) {
		editModeListener = listener;
	}

	public void setFinshListener(OnFinishListener listener) {
		finishListener = listener;
	}

	public void setSaAdapter(PageAdapter adapter) {
		this.adapter = adapter;
	}

	public void setColCount(int colCount) {
		this.colCount = colCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public void setHeadView(View headView) {
		this.headView = headView;
	}

	/**
	 * One child per page, since initLayout adds exactly one column for each.
	 */
	public int getPageCount() {
		return getChildCount();
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		if (this.editMode == editMode)
			return;
		this.editMode = editMode;
		if (editModeListener != null)
			editModeListener.onEditMode(editMode);
	}

	/** Builds the pages from the adapter's items. */
	public void initLayout() {
		removeAllViews();
		int count = adapter == null ? 0 : adapter.getCount();
		int index = 0;
		// At least one page is always built, even with no items. With 4 by 4 cells, a head view
		// and 20 items, page 0 holds 3 rows (items 0-11). Page 1 holds items 12-19 plus 8 blank
		// cells. index then reaches 28, past 20, and the loop stops.
		for (int page = 0; page == 0 || index < count; page++) {
			LinearLayout column = new LinearLayout(getContext());
			column.setOrientation(LinearLayout.VERTICAL);
			int rows = rowCount;
			if (page == 0 && headView != null) {
				// A view can have only one parent, so a head view kept from an earlier build is
				// detached before it is added again.
				if (headView.getParent() != null)
					((ViewGroup) headView.getParent()).removeView(headView);
				// The head view takes one row's weight, which is why one item row is dropped from
				// page 0.
				column.addView(headView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
				rows--;
			}
			for (int r = 0; r < rows; r++) {
				LinearLayout row = new LinearLayout(getContext());
				for (int c = 0; c < colCount; c++, index++) {
					// Blank views fill the last page so its cells keep the same width as full
					// rows.
					View cell = index < count ? adapter.getView(index, row) : new View(getContext());
					row.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
				}
				column.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
			}
			addView(column);
		}
		// Keeps the shown page inside the new page count when the rebuild yields fewer pages.
		currentPage = Math.min(currentPage, getChildCount() - 1);
	}

	/** Builds the pages again and shows the first. */
	public void reset() {
		currentPage = 0;
		scrollTo(0, 0);
		initLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each page is given exactly this view's size, whatever mode the parent's specs use.
		int width = MeasureSpec.getSize(widthMeasureSpec), height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).layout(i * (r - l), 0, (i + 1) * (r - l), b - t);
		// Keeps the current page in view after every layout, undoing any half-finished drag or
		// scroll.
		scrollTo(currentPage * (r - l), 0);
	}

	/** Shows page (animated). */
	public void snapToPage(int page) {
		// Out-of-range pages are clamped, so snapping past the first or last page just returns to
		// it.
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		int old = currentPage;
		currentPage = page;
		// Animates over 300 ms from the current scroll to page times the width; computeScroll
		// carries it out.
		scroller.startScroll(getScrollX(), 0, page * getWidth() - getScrollX(), 0, 300);
		invalidate();
		if (old != page && pageChangedListener != null)
			pageChangedListener.onPageChanged(old, page);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The layout takes over the gesture only after a horizontal move beyond the touch slop, so
		// taps and long presses still reach the items.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = lastX = ev.getX();
			dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
			dragging = true;
			// lastX is moved to the point of interception so the drag in onTouchEvent continues
			// from there without a jump.
			lastX = ev.getX();
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocity == null)
			velocity = VelocityTracker.obtain();
		velocity.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left scrolls the pages right; for example, lastX 200 and x 150
			// scroll by 50.
			scrollBy((int) (lastX - ev.getX()), 0);
			lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity is in pixels per second, which is the scale the 1000 thresholds below use.
			velocity.computeCurrentVelocity(1000);
			float vx = velocity.getXVelocity();
			velocity.recycle();
			velocity = null;
			float dx = ev.getX() - downX;
			// On page 0, a right swipe over a third of the width or faster than 1000 px/s leaves
			// instead of snapping. Without a finish listener the swipe falls through and snaps
			// back to page 0.
			if (currentPage == 0 && (dx > getWidth() / 3 || vx > 1000) && finishListener != null) {
				scrollTo(0, 0);
				finishListener.onFinish();
			} else if (dx < -getWidth() / 3 || vx < -1000) {
				snapToPage(currentPage + 1);
			} else if (dx > getWidth() / 3 || vx > 1000) {
				snapToPage(currentPage - 1);
			} else {
				// A short, slow drag springs back to the current page.
				snapToPage(currentPage);
			}
			return true;
		}
		return true;
	}
}
