/*
 * Draws one dot per page of the attached pager's adapter in a horizontally centred row, painting
 * the current position in selectedColor and the rest in unSelectedColor. onMeasure computes the
 * row's bounds from the adapter count, radius and spacing, and onDraw places the dots from those
 * bounds, so a changed page count or radius needs a new measure pass to recentre.
 */
package com.cx.huanji.data.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.cx.huanji.ColorRes;

public class ViewPagerDotIndicator extends IndicatorBase
{
	private int viewWidth;// 宽

	private int viewHeight;// 高

	private RectF dotBounds;// 小点的位置和大小

	private int selectedColor;// 选中的小点颜色

	private int unSelectedColor;// 没选中的小点颜色

	private int dotSpacing;// 小点距离再多少，这个距离不是指这两点之间距离是多少

	private Paint paint;// 创建一个画笔

	private float radius = 0f;// 小点的半径

	public ViewPagerDotIndicator(Context context)
	{
		super(context);
		initDots();
	}

	public ViewPagerDotIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initDots();
	}

	public ViewPagerDotIndicator(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initDots();
	}

	public void initDots()
	{
		// Defaults of 3 and 6 are passed through DensityUtil.dipToPx; setRadius can replace the
		// radius later.
		radius = DensityUtil.dipToPx(getContext(), 3);
		dotSpacing = DensityUtil.dipToPx(getContext(), 6);
		selectedColor = getResources().getColor(ColorRes.gray_one);
		unSelectedColor = Color.WHITE;
		paint = new Paint();
		dotBounds = new RectF();
	}

	public int getSelectedColor()
	{
		return selectedColor;
	}

	public int getUnSelectedColor()
	{
		return unSelectedColor;
	}

	@Override
	protected void onDraw(Canvas c)
	{
		int count = viewPager.getAdapter().getCount();
		for (int i = 0; i < count; i++)
		{
			if (i == currentPosition)
			{
				paint.setColor(selectedColor);
			}
			else
			{
				paint.setColor(unSelectedColor);
			}
			// Dot centres step by one diameter plus dotSpacing from dotBounds.left: with radius 3,
			// spacing 6 and 4 pages, centres sit at left, left+12, left+24 and left+36.
			c.drawCircle(dotBounds.left
					+ i
					* (radius * 2 + dotSpacing), dotBounds.centerY(), radius, paint);
		}
	}

	/*
	 * （非 Javadoc）
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
		int count = viewPager.getAdapter().getCount();
		float contentWidth;
		// Width of the row: with radius 3, spacing 6 and 4 pages it is 18 + 24 = 42, so in a
		// 100-wide view the bounds run from 29 to 71.
		contentWidth = (dotSpacing * (count - 1))
				+ radius * 2 * count;
		dotBounds.set((viewWidth - contentWidth) / 2, 0, (viewWidth + contentWidth) / 2, viewHeight);
	}

	/**
	 * 设置圆点的半径大小
	 */
	public void setRadius(float radius)
	{
		this.radius = radius;
	}

	public void setSelectedColor(int selectedColor)
	{
		this.selectedColor = selectedColor;
	}

	public void setUnSelectedColor(int unSelectedColor)
	{
		this.unSelectedColor = unSelectedColor;
	}

}
