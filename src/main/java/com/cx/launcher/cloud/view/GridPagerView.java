/*
 * Pages a flat adapter across a GridView. An inner adapter shows only the slice for the current
 * page, and swipes, page changes and data changes all re-slice it through refreshViews. A long
 * press enters delete mode. The page listener is told about page changes, and also about page
 * count changes and delete mode when it implements those interfaces.
 */
package com.cx.launcher.cloud.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

/**
 * 分页的格子：一页几列几行（默认 3 列 2 行）显示 adapter 的一段，左右滑动翻页；长按进入删除模式。
 */
public class GridPagerView extends FrameLayout {
	private int colCount = 3;
	private int rowCount = 2;
	private final GridView grid;
	private final GestureDetector gestures;
	private BaseAdapter adapter;
	/**
	 * Zero-based current page, kept within the page count by refreshViews and showPage.
	 */
	private int page;
	private boolean deleteMode;
	/**
	 * Only stored and read back by this class; callers check it before deleting.
	 */
	private boolean delEnabled = true;
	private PageChangeListener pageListener;
	/**
	 * Page count at the last refresh, used to spot growth or shrinkage.
	 */
	private int shownPages;

	private final BaseAdapter pageAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			// Items on the current page; e.g. 8 items and page size 6 give 6 on page 0 and min(6,
			// 8 - 6) = 2 on page 1. Pages past the end give 0.
			return adapter == null ? 0 : Math.max(0, Math.min(pageSize(), adapter.getCount() - page * pageSize()));
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(page * pageSize() + position);
		}

		@Override
		public long getItemId(int position) {
			return page * pageSize() + position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Always passes null as convertView, so the outer adapter builds every cell anew.
			return adapter.getView(page * pageSize() + position, null, parent);
		}
	};

	public GridPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		grid = new GridView(context);
		grid.setNumColumns(colCount);
		grid.setAdapter(pageAdapter);
		grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Any long press turns on delete mode and notifies the listener; returning true
				// keeps a click from following.
				setDeleteMode(true, true);
				return true;
			}
		});
		addView(grid);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Mostly vertical flings are left alone so they are not read as page turns.
				if (Math.abs(velocityX) < Math.abs(velocityY))
					return false;
				// A negative x speed, a swipe to the left, goes to the next page; showPage ignores
				// pages out of range.
				showPage(velocityX < 0 ? page + 1 : page - 1);
				return true;
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The detector sees every touch first; a handled fling takes the gesture away from the
		// grid.
		return gestures.onTouchEvent(ev) || super.onInterceptTouchEvent(ev);
	}

	private int pageSize() {
		// E.g. the default 3 columns by 2 rows give 6 cells per page.
		return colCount * rowCount;
	}

	public void setColCount(int colCount) {
		this.colCount = colCount;
		grid.setNumColumns(colCount);
	}

	public void setRowCount(int rowCount) {
		// The grid needs no row count; the new size applies at the next refresh.
		this.rowCount = rowCount;
	}

	/** 当前页的最后一格 */
	public View getLastView() {
		// Null when the page is empty.
		return grid.getChildAt(grid.getChildCount() - 1);
	}

	/** 删掉的格子：先藏起，数据删掉后重排，后面的格子往前补 */
	public void moveToEnd(View removedView, View targetView) {
		removeDeviceView(removedView, removedView);
	}

	public void setAdapter(BaseAdapter adapter) {
		// Setting the same adapter again returns early, so its observer is not added twice.
		if (this.adapter == adapter)
			return;
		this.adapter = adapter;
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				refreshViews();
			}
		});
		refreshViews();
	}

	public void setOnPageChangedListener(PageChangeListener listener) {
		pageListener = listener;
	}

	public int getTotalPage() {
		// Rounds up: e.g. 7 items at 6 per page give (7 + 5) / 6 = 2 pages, and 0 items give 0.
		return adapter == null ? 0 : (adapter.getCount() + pageSize() - 1) / pageSize();
	}

	public int getCurrentPage() {
		return page;
	}

	/** 回到第一页 */
	public void resetPages() {
		showPage(0);
	}

	public void showPage(int newPage) {
		// Max(1, ...) lets page 0 be shown even with no items; pages at or past the end are
		// ignored.
		if (newPage < 0 || newPage >= Math.max(1, getTotalPage()))
			return;
		int prePage = page;
		page = newPage;
		refreshViews();
		// The listener hears only real changes, so showing the current page again stays quiet.
		if (pageListener != null && prePage != newPage)
			pageListener.onPageChanged(prePage, newPage);
	}

	public void refreshViews() {
		// Pulls the page back when items shrink; e.g. on page 2 with only 2 pages left, page
		// becomes 1.
		if (page > 0 && page >= getTotalPage())
			page = Math.max(0, getTotalPage() - 1);
		pageAdapter.notifyDataSetChanged();
		int total = getTotalPage();
		// Reports only when the count differs from the last refresh; the boolean is true when
		// pages were added.
		if (total != shownPages && pageListener instanceof GridStateListener)
			((GridStateListener) pageListener).onPageCountChanged(0, total > shownPages);
		shownPages = total;
	}

	public boolean isDeleteMode() {
		return deleteMode;
	}

	/** notify 时告诉监听者（它同时是 DeviceViewListener 时） */
	public void setDeleteMode(boolean deleteMode, boolean notify) {
		// Delete mode is stored even when notify is false; the listener just is not told.
		this.deleteMode = deleteMode;
		if (notify && pageListener instanceof DeviceViewListener)
			((DeviceViewListener) pageListener).onDeleteModeChanged(deleteMode);
	}

	/** 删除结果提示显示时不能再删 */
	public void setDelEnabled(boolean delEnabled) {
		this.delEnabled = delEnabled;
	}

	public boolean isDelEnabled() {
		return delEnabled;
	}

	/** 删掉的设备格子：先藏起，数据删掉后重排 */
	public void removeDeviceView(View child, View parent) {
		// Hidden rather than removed so the layout does not jump; the refresh is posted so it runs
		// after the current event, once the data is gone.
		parent.setVisibility(View.INVISIBLE);
		post(new Runnable() {
			@Override
			public void run() {
				refreshViews();
			}
		});
	}
}
