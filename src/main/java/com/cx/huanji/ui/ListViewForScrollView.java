/*
 * A ListView meant to sit inside a scrolling parent: it measures tall enough to show all its rows
 * and consumes drag events rather than scrolling itself.
 */
package com.cx.huanji.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 显示全部条目高度并拦截自身滑动事件的ListView
 */
public class ListViewForScrollView extends ListView{
	public ListViewForScrollView(Context context) {
		super(context);
	}

	public ListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewForScrollView(Context context, AttributeSet attrs,
								 int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Consuming every ACTION_MOVE here keeps drags from reaching the list, so it never scrolls
		// by touch.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}

		return super.dispatchTouchEvent(ev);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//对高度进行设置
		int	expandSpec = View.MeasureSpec.makeMeasureSpec(  
            Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);  
		//设置参数  
		super.onMeasure(widthMeasureSpec, expandSpec);  
	}  
}
