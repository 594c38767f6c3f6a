/*
 * Turns a vertical LinearLayout into a pull-down drawer: the first child is the handle, the second
 * is the content, and the whole layout moves by its own scrollY. scrollTop is the open position
 * and -customHeight + handleHeight is the closed one. onInterceptTouchEvent checks whether the
 * touched child can still scroll; if it cannot, the event goes to onTouchEvent, which drags on the
 * handle and, on release, flings, treats a quick tap as a handle click, or snaps to the nearer
 * end. open and close start a Scroller animation that computeScroll plays frame by frame through
 * the overridden scrollTo, which clamps the position and reports an offset to the listener.
 */
package com.cx.huanji.data.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.cx.tools.log.Logger;

public class JSlidingDrawer extends LinearLayout
{
	final String TAG = "JSlidingDrawer";

	final int animationDuration;// 动画执行时长

	private int touchSlop;// 定义了用户滑动手势和滚动系统的常量

	private Scroller scroller;

	private VelocityTracker velocityTracker;// 速度追踪器

	private int minFlingVelocity;// 触发快速滑动的最小速度

	private int maxFlingVelocity;// 系统所能接受的最大滑动速度

	/**
	 * Amount of the drawer left showing when closed. It sets the closed scroll position and feeds
	 * the snap and offset arithmetic, unlike handleViewHeight, which comes from measuring the
	 * first child and only feeds hit testing.
	 */
	private int handleHeight;// 滑动门把手的长度，必须在代码中初始化

	private int handleViewHeight;// 滑动门把手实际的长度

	private boolean opened = false;// 滑动门是否处于打开状态

	/**
	 * Measured height of the whole layout, refreshed on every measure pass.
	 */
	private int customHeight;// 滚轮实际的长度

	/*** OPTIONAL ***/
	private int scrollTop = 0;

	private View handleView;// 滚轮的头部

	private View contentView;// 滚轮的内容部分

	/**
	 * Scroll position captured by onInterceptTouchEvent; drags in onTouchEvent are offset from it
	 * and findTouchedChild maps touch y through it.
	 */
	private int lastScrollY;

	/**
	 * Set by onInterceptTouchEvent to the direction the touched child can no longer scroll.
	 * ACTION_MOVE reads it when a drag beyond the slop started off the handle: finger down with
	 * UP, or finger up with DOWN, stops a running animation.
	 */
	private DragDirection dragDirection = DragDirection.NONE;

	/**
	 * Copy of the last ACTION_DOWN, so later moves and the release measure distance and elapsed
	 * time from it; it is recycled on UP or CANCEL.
	 */
	private MotionEvent downEvent;

	public JSlidingDrawer(Context context)
	{
		super(context);
		animationDuration = 500;// 动画执行时间
		initState();
	}

	public JSlidingDrawer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		animationDuration = 500;// 动画执行时间
		initState();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public JSlidingDrawer(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		animationDuration = 500;// 动画执行时间
		initState();
	}

	/**
	 * 判断y位置下的子View能否继续向下滚动
	 * 
	 * @param y
	 *            触摸点的y坐标
	 * @return 子View能否继续向下滚动
	 */
	private boolean canChildScrollDown(float y)
	{
		View downView = findTouchedChild(y);
		boolean result = false;
		if (downView != null)
		{
			Log.d(TAG, "downView:" + downView);
			if (Build.VERSION.SDK_INT < 14)// 版本低于sdk14
			{
				if (downView instanceof AbsListView)// 滑动的View可转型为AbsListView
				{
					result = canListViewScrollDown((AbsListView) downView);
				}
				else
				{
					result = downView.getScrollY() > 0;// 获取当前Y轴
				}
			}
			else
			{
				result = ViewCompat.canScrollVertically(downView, 1);// canScrollVertically(1)，这个余下方还有么
			}
		}
		return result;

	}

	/**
	 * True when the list has children and either items remain after the last visible one or the
	 * last visible child's bottom lies below the bottom padding edge; lastVisibleItemPosition is
	 * that child's index among the list's children.
	 */
	private boolean canListViewScrollDown(AbsListView listView)
	{
		int lastItemPosition = listView.getLastVisiblePosition();
		int lastVisibleItemPosition = lastItemPosition - listView.getFirstVisiblePosition() + 1
				- 1;
		return listView.getChildCount() > 0
				&& (lastItemPosition < listView.getCount() - 1 || listView
					.getChildAt(lastVisibleItemPosition).getBottom() > listView.getHeight() - listView.getPaddingBottom());
	}

	/**
	 * Mirror of canChildScrollDown, false when the touch is over no child. On API 14 and above it
	 * asks ViewCompat.canScrollVertically(-1); below that a list counts as scrollable if its first
	 * item is hidden or its first child sits above the top padding.
	 */
	private boolean canChildScrollUp(float y)
	{
		View upView = findTouchedChild(y);
		boolean result = false;
		if (upView != null)
		{
			Log.d(TAG, "downView:" + upView);
			if (Build.VERSION.SDK_INT < 14)
			{
				if (upView instanceof AbsListView)
				{
					result = ((AbsListView) upView).getChildCount() > 0
							&& (((AbsListView) upView).getFirstVisiblePosition() > 0 || ((AbsListView) upView)
									.getChildAt(0)
								.getTop() < ((AbsListView) upView).getPaddingTop());
				}
				else
				{
					result = upView.getScrollY() > 0;
				}
			}
			else
			{
				result = ViewCompat.canScrollVertically(upView, -1);// canScrollVertically(-1)，这个余上方还有么
			}
		}
		return result;
	}

	/**
	 * Result is negative for moves inside the slop; onTouchEvent only applies it once dy is
	 * already past touchSlop.
	 */
	private int touchSlopDelta(int delta)
	{
		return Math.abs(delta) - touchSlop;
	}

	/**
	 * Maps a touch y to a child by undoing the scroll. With lastScrollY -300 and handleViewHeight
	 * 100 the handle is drawn from 300 to 400, so y 450 hits the content, y 350 the handle and y
	 * 200 nothing (null).
	 */
	private View findTouchedChild(float y)
	{
		View touchedChild = null;
		if (y * -1 < lastScrollY - handleViewHeight)
			touchedChild = contentView;
		else if (y * -1 < lastScrollY)
			touchedChild = handleView;
		return touchedChild;
	}

	/**
	 * Reads the platform's slop and fling limits and gives the Scroller an accelerating curve, so
	 * animations start slowly and finish fast.
	 */
	private void initState()// 初始化
	{
		setOrientation(LinearLayout.VERTICAL);
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();// 定义了用户滑动手势和滚动系统的常量
		scroller = new Scroller(getContext(), new AccelerateInterpolator());
		handleHeight = DensityUtil.dipToPx(getContext(), 80);// handleHeight初始化的长度都是80
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/**
	 * Goes by the opened flag, which flips as soon as an animation starts, so toggling
	 * mid-animation reverses it.
	 */
	public void toggle()// 切换开关状态
	{
		if (opened)
		{
			close();
		}
		else
		{
			open();
		}
	}

	/**
	 * Animates from the current scroll position to scrollTop. opened is set at once, before the
	 * animation ends, and invalidate leads to computeScroll driving the frames.
	 */
	public void animateOpen(int duration)// 动画效果将滑动门打开
	{
		// duration滑动持续时间
		scroller.startScroll(getScrollX(), getScrollY(), getScrollX(), scrollTop - getScrollY(),
				duration);
		opened = true;
		invalidate();
	}

	/**
	 * Animates to -customHeight + handleHeight, leaving handleHeight pixels visible: with
	 * customHeight 1000 and handleHeight 200 the layout ends scrolled to -800.
	 */
	public void animateClose(int duration)// 动画效果关闭滑动门
	{
		scroller.startScroll(getScrollX(), getScrollY(), getScrollX(), -customHeight
				+ handleHeight
				- getScrollY(), duration);
		opened = false;
		invalidate();
	}

	public boolean isOpened()
	{
		return opened;
	}

	public void open()
	{
		animateOpen(animationDuration);
	}

	@Override
	public void computeScroll()
	{
		// Runs during each draw; while the Scroller reports progress, the layout moves to its
		// current y through the clamping scrollTo below and asks for another frame.
		if (scroller.computeScrollOffset())
		{
			this.scrollTo(0, scroller.getCurrY());
			invalidate();
		}
	}

	public void close()
	{
		animateClose(animationDuration);
	}

	public int getCustomHeight()
	{
		return customHeight;
	}

	public int getHandleHeight()
	{
		return handleHeight;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
				Log.d(TAG, "onInterceptTouchEvent ACTION_DOWN");
				break;
			case MotionEvent.ACTION_MOVE:
				Log.d(TAG, "onInterceptTouchEvent ACTION_MOVE");
				break;
			default:
				break;
		}
		boolean flag = false;
		// Recorded on every event this method sees, so a drag measures from the scroll position at
		// the last event before interception.
		lastScrollY = getScrollY();
		Log.d(TAG, "onInterceptTouchEvent mScrollY:" + lastScrollY + ", ev.getY():" + ev.getY());
		// A touch over no child also lands here, because canChildScrollDown then returns false.
		// Interception starts only if onTouchEvent consumed the event, which it does for a down on
		// the handle or a drag begun on the handle beyond the slop.
		if (!canChildScrollDown(ev.getY()))
		{
			Log.d(TAG, "onInterceptTouchEvent !canChildScrollDown");
			dragDirection = DragDirection.DOWN;
			flag = onTouchEvent(ev);
		}
		else if (!canChildScrollUp(ev.getY()))
		{
			Log.d(TAG, "onInterceptTouchEvent !canChildScrollUp");
			dragDirection = DragDirection.UP;
			flag = onTouchEvent(ev);
		}
		else
		{
			dragDirection = DragDirection.NONE;
			// The down is still recorded: a later move or up can reach onTouchEvent once the
			// child stops scrolling one way.
			if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN)
				onTouchEvent(ev);
		}
		Log.e(TAG, "is intercept:" + flag);
		return flag || super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The layout must hold the handle as its first child; customHeight and handleViewHeight
		// are refreshed on every measure pass.
		this.customHeight = getMeasuredHeight();
		handleView = getChildAt(0);
		// A content view given through setContentView is kept.
		if (contentView == null)
			contentView = getChildAt(1);
		this.handleViewHeight = handleView.getMeasuredHeight();
		Log.d(TAG, "Height:" + customHeight + ", mHandleViewHeight:" + handleViewHeight);
		Logger.debug(TAG, "endTime:" + System.currentTimeMillis());
	}

	/**
	 * Returns the listener's closeDrawerOnBack answer, or false with no listener; a true answer
	 * cancels the snap that would follow the tap.
	 */
	private boolean onHandleClick()
	{
		boolean flag = false;
		Log.d(TAG, "onHandleClick.");
		if (this.scrollListener != null)
		{
			flag = this.scrollListener.closeDrawerOnBack();
		}
		return flag;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean consumed = false;
		boolean hasFling = false;

		Logger.debug(TAG, "onTouchEvent--->" + event.getAction());

		// The tracker is created lazily for each gesture and released at UP or CANCEL.
		if (velocityTracker == null)
		{
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		// 根据滑动手势执行相应处理
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
				// A copy is needed because the framework reuses event objects once dispatch
				// returns.
				downEvent = MotionEvent.obtain(event);
				Log.d(TAG, "mScrollY:" + lastScrollY + ", event.getY():" + event.getY());
				// Only a down on the handle is consumed, which makes the drawer the target of the
				// rest of the gesture; a down on the content stays with the child.
				if (findTouchedChild(event.getY()) == handleView)
				{
					// Slide the whole drawer
					consumed = true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				float yVelocity = velocityTracker.getYVelocity();
				Log.d(TAG, "yVelocity:" + yVelocity + ", mMaximumVelocity" + maxFlingVelocity
						+ ", mMinimumVelocity" + minFlingVelocity);
				// Velocity is in pixels per second, capped at maxFlingVelocity, and a fixed 4000
				// marks a fling. A positive value, a downward finger, closes the drawer; a
				// negative one opens it.
				if (Math.abs(yVelocity) > 4000)
				{
					hasFling = true;
					if (yVelocity > 0)
					{
						close();
					}
					else
					{
						open();
					}
				}
				if (velocityTracker != null)
				{
					velocityTracker.clear();
					velocityTracker.recycle();
					velocityTracker = null;
				}
				Log.d(TAG, "MotionEvent.ACTION_UP:" + getScrollY());

				boolean isHandleClick = false;
				// A tap counts only if it ends on the handle, moved no more than touchSlop from
				// the down and lasted within the tap timeout.
				if (findTouchedChild(event.getY()) == handleView
						&& Math.abs(event.getY() - downEvent.getY()) <= touchSlop
						&& (event.getEventTime() - downEvent.getEventTime() <= ViewConfiguration
							.getTapTimeout()))
				{
					isHandleClick = onHandleClick();
				}
				if (!isHandleClick && !hasFling)
				{
					// Snap to the nearer end: with customHeight 1000, handleHeight 200 and scrollTop 0
					// the split is -400, so -500 closes and -300 opens.
					if (getScrollY() <= (-customHeight + handleHeight + scrollTop) / 2)
					{
						close();
					}
					else
					{
						open();
					}
				}
				if (downEvent != null)
				{
					downEvent.recycle();
					downEvent = null;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = event.getY() - downEvent.getY();
				// Slop is removed as |dy| - touchSlop. With slop 8, dy 30 gives 22 and the drawer
				// moves down 22; dy -30 gives 22 and it moves up 22.
				int distance = touchSlopDelta((int) dy);

				// Drags move the drawer only when they began on the handle. A downward finger
				// lowers the drawer by making scrollY more negative, and scrollTo stops any rise
				// at scrollTop.
				if (findTouchedChild(downEvent.getY()) == handleView)
				{
					scroller.abortAnimation();
					if (dy > touchSlop)
					{
						scrollTo(0, lastScrollY - distance);
						consumed = true;
					}
					else if (dy < -touchSlop)
					{
						scrollTo(0, lastScrollY + distance);
						consumed = true;
					}
				}
				else
				{
					if (dy > touchSlop && dragDirection == DragDirection.UP)
					{
						scroller.abortAnimation();
					}
					else if (dy < -touchSlop && dragDirection == DragDirection.DOWN)
					{
						scroller.abortAnimation();
					}
				}
				break;
		}
		return consumed;
	}

	/**
	 * Clamps y so the drawer never scrolls past scrollTop, then reports progress toward the closed
	 * position. With scrollTop 0, customHeight 1000 and handleHeight 200, y -400 reports 400 / 800
	 * = 0.5 and the closed -800 reports 1; larger distances are capped at 1.
	 */
	@Override
	public void scrollTo(int x, int y)
	{
		if (y >= this.scrollTop)
		{
			y = this.scrollTop;
		}
		if (scrollListener != null)
		{
			float offset = Math.abs(y) + this.scrollTop * 1.0f;
			if (offset > customHeight + scrollTop - handleHeight)
			{
				offset = customHeight + scrollTop - handleHeight;
			}
			offset = offset / (customHeight + scrollTop - handleHeight);
			scrollListener.onSlideOffset(offset);
		}
		super.scrollTo(x, y);
	}

	/**
	 * Replaces the view used as content for hit testing with the fragment's list view; onMeasure
	 * keeps it afterwards.
	 */
	public void setContentView(ListFragment listFragment)
	{
		this.contentView = listFragment.getListView();
	}

	// 设置滑动门开启在顶部的位置
	public void setScrollTop(int scrollTop)
	{
		// Takes effect on the next open, snap or scrollTo; the current position is not moved.
		this.scrollTop = scrollTop;
	}

	/** OPTIONAL **/
	private ScrollListener scrollListener = null;

	/**
	 * The listener receives every scroll offset and decides tap handling through
	 * closeDrawerOnBack.
	 */
	public void setOnScrollListener(ScrollListener onScrollListener)
	{
		this.scrollListener = onScrollListener;
	}
}
