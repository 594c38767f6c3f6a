/*
 * Draws one dot per page, centred in a row; setPageCount or setCurrentPage redraws with the
 * current dot opaque white and the others half-transparent.
 */
package com.cx.module.quest.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** 翻页的小圆点：共几页，当前第几页（从 0 起）的点是实心白色 */
public class PagePointView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int pageCount;
	private int currentPage;

	public PagePointView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPageCount(int pageCount, int currentPage) {
		this.pageCount = pageCount;
		this.currentPage = currentPage;
		invalidate();
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
		invalidate();
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is a quarter of the height and the centres are four radii apart. With height
		// 20 the radius is 5 and the gap 20; then width 100 and 3 pages put the centres at 30, 50
		// and 70. A page count of 0 draws nothing.
		float r = getHeight() / 4f, gap = r * 4;
		float x = (getWidth() - gap * (pageCount - 1)) / 2;
		for (int i = 0; i < pageCount; i++) {
			paint.setColor(i == currentPage ? 0xFFFFFFFF : 0x80FFFFFF);
			canvas.drawCircle(x + i * gap, getHeight() / 2f, r, paint);
		}
	}
}
