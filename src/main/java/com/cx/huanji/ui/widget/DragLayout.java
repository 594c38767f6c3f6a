/*
 * A FrameLayout holding a left menu panel and a main panel that the user drags to the right, with
 * an optional shadow view between them. ViewDragHelper moves the main panel, and the drag offset,
 * as a fraction of dragRange, drives the scale, translation and alpha of both panels plus a
 * background tint, while the listener gets onDrag, onOpen and onClose. onFinishInflate picks the
 * children by index and onSizeChanged sets leftWidth, height and dragRange, so both must run
 * before open, close or any drag.
 */
package com.cx.huanji.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cx.huanji.DrawableRes;
import com.nineoldandroids.view.ViewHelper;

public class DragLayout extends FrameLayout {

    private ViewDragHelper dragHelper;
    MyRelativeLayout mainLayout;
    int dragRange;
    int leftWidth;
    int height;
    ImageView shadowView;
    RelativeLayout leftLayout;
    /**
     * 拖动偏移值
     */
    int dragOffset;
    /**
     * Decides in onFinishInflate whether a shadow view is inserted, and so which child index holds
     * the main panel.
     */
    boolean hasShadow = true;
    private DragListener dragListener;
    private GestureDetectorCompat gestureDetector;
    /**
     * 状态
     */
    private DragStatus status = DragStatus.Close;
    private ViewDragHelper.Callback dragCallback = new DragHelperCallback(this);
    private Context context;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetectorCompat(context, new GestureCallback(this));
        dragHelper = ViewDragHelper.create(this, dragCallback);
    }

    /**
     * 根据 执行的 拖动百分比来执行动画
     */
    private void applyDragFraction(float f) {
        // At f equal to 0 the main panel has full size; at 1 it is scaled to 0.8. The left panel
        // goes from half size, invisible and shifted left by width/2.3 to full size, opaque and
        // unshifted.
        float scale = 1 - 0.2f * f;
        ViewHelper.setScaleX(mainLayout, scale);
        ViewHelper.setScaleY(mainLayout, scale);
        ViewHelper.setTranslationX(leftLayout, -leftLayout.getWidth() / 2.3f + leftLayout.getWidth() / 2.3f * f);
        ViewHelper.setScaleX(leftLayout, 0.5f + 0.5f * f);
        ViewHelper.setScaleY(leftLayout, 0.5f + 0.5f * f);
        ViewHelper.setAlpha(leftLayout, f);

        //如果主界面有阴影
        if (hasShadow) {
            ViewHelper.setScaleX(shadowView, 1.4f * scale * (1 - f * 0.12f));
            ViewHelper.setScaleY(shadowView, 1.85f * scale * (1 - f * 0.12f));
        }



        // evaluateColor goes from opaque black at f equal to 0 to transparent at 1, so the
        // background darkens as the menu closes.
        getBackground().setColorFilter(evaluateColor(f, Color.BLACK, Color.TRANSPARENT), PorterDuff.Mode.SRC_OVER);
    }

    /**
     * ARGB 计算颜色 f>>>0-1
     */
    private Integer evaluateColor(float fraction, Object startValue, Integer endValue) {
        int startColor = (Integer) startValue;
        // Each channel is shifted down and masked with 0xff, so the sign bit of an opaque color
        // such as 0xFF000000 does not leak into the alpha value.
        int startA = (startColor >> 24) & 0xff;
        int startR = (startColor >> 16) & 0xff;
        int startG = (startColor >> 8) & 0xff;
        int startB = startColor & 0xff;

        int endColor = endValue;
        int endA = (endColor >> 24) & 0xff;
        int endR = (endColor >> 16) & 0xff;
        int endG = (endColor >> 8) & 0xff;
        int endB = endColor & 0xff;

        // Each channel is linearly interpolated and truncated toward zero. For black to
        // transparent at 0.5, alpha is 255 + (int)(-127.5), which gives 128.
        return ((startA + (int) (fraction * (endA - startA))) << 24) |
                ((startR + (int) (fraction * (endR - startR))) << 16) |
                ((startG + (int) (fraction * (endG - startG))) << 8) |
                ((startB + (int) (fraction * (endB - startB))));

    }

    /**
     * 执行拖动操作
     */
    void dispatchDragProgress(int dragOffset) {
        // With no listener set, the panel transforms are skipped too, not just the callbacks.
        if (dragListener == null)
            return;
        // Uses the argument, not the field. For example, if leftWidth is 1000, dragRange is 600,
        // so an offset of 300 gives 0.5.
        float fraction = dragOffset / (float) dragRange;
        applyDragFraction(fraction);
        // 拖动的同时 执行监听
        dragListener.onDrag(fraction);
        // 判断状态
        DragStatus old = status;
        // getStatus recomputes and stores status from the dragOffset field, so old holds the
        // previous state and status holds the new one. A change into Drag fires neither callback.
        if (old != getStatus() && status == DragStatus.Close) {
            // 之前不是关闭 关闭了
            dragListener.onClose();
        } else if (old != getStatus() && status == DragStatus.Open) {
            // 之前不是打开,打开了
            dragListener.onOpen();
        }
    }

    public void open() {
        open(true);
    }

    /**
     * 打开
     */
    public void open(boolean isSmooth) {
        if (isSmooth) {
            // smoothSlideViewTo only starts the slide; computeScroll keeps it running frame by
            // frame until continueSettling returns false.
            if (dragHelper.smoothSlideViewTo(mainLayout, dragRange, 0))
                ViewCompat.postInvalidateOnAnimation(this);
        } else {
            // The instant path sets the offset and lays out the panel directly, then applies the
            // effects for the full range.
            dragOffset = dragRange;
            mainLayout.layout(dragRange, 0, dragRange + leftWidth, height);// 重新布局
            dispatchDragProgress(dragRange);
        }
    }

    public void close() {
        close(true);
    }

    /**
     * 关闭
     */
    public void close(boolean isSmooth) {
        if (isSmooth) {
            if (dragHelper.smoothSlideViewTo(mainLayout, 0, 0))
                ViewCompat.postInvalidateOnAnimation(this);
        } else {
            dragOffset = 0;
            mainLayout.layout(0, 0, leftWidth, height);// 重新布局
            dispatchDragProgress(0);
        }

    }

    public boolean isOpen() {
        return status == DragStatus.Open;
    }

    @Override
    public void computeScroll() {
        // Each frame of a smooth open or close advances the helper here and schedules another
        // frame until the slide settles.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * 获取当前状态
     */
    public DragStatus getStatus() {
        // Only the exact ends count as Close or Open, so any offset in between reports Drag.
        if (dragOffset == 0) {
            status = DragStatus.Close;
        } else if (dragOffset == dragRange) {
            status = DragStatus.Open;

        } else {
            status = DragStatus.Drag;

        }
        return status;
    }

    public ViewGroup getVg_left() {
        return leftLayout;
    }

    public ViewGroup getVg_main() {
        return mainLayout;
    }

    /**
     * 当xml加载玩step对应的view
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (hasShadow) {
            //动态添加阴影View
            shadowView = new ImageView(context);
            shadowView.setImageResource(DrawableRes.shadow);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Inserting at index 1 puts the shadow between the left panel (index 0) and the main
            // panel, which then sits at index 2.
            addView(shadowView, 1, layoutParams);
        }

        leftLayout = (RelativeLayout) getChildAt(0);

        if (leftLayout.getChildCount() > 0) {
            View childAt = leftLayout.getChildAt(0);
            ViewGroup.LayoutParams lp = childAt.getLayoutParams();
            // The menu's first child is set to 70 percent of the screen width, which becomes
            // leftWidth once it is measured.
            lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.7);
            childAt.setLayoutParams(lp);
        }


        // This cast requires the last XML child to be a MyRelativeLayout.
        mainLayout = (MyRelativeLayout) getChildAt(hasShadow ? 2 : 1);
        mainLayout.setDragLayout(this);
        leftLayout.setClickable(true);
        mainLayout.setClickable(true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because && short-circuits, the gesture detector sees an event only when the drag helper
        // already wants to intercept it, and both must agree before the touch is taken from the
        // children.
        return dragHelper.shouldInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }

    /**
     * 重写onLayOut
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Both panels share the left panel's measured size, and the main panel is shifted right by
        // the current dragOffset.
        leftLayout.layout(0, 0, leftWidth, height);
        mainLayout.layout(dragOffset, 0, dragOffset + leftWidth, height);
    }

    /**
     * 宽高改变时调用方法
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        leftWidth = leftLayout.getMeasuredWidth();
        height = leftLayout.getMeasuredHeight();
        //设置拖动范围
        dragRange = (int) (leftWidth * 0.6f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Claiming the down gets this view the rest of the gesture; it is not passed to
                // the drag helper here.
                return true;
            }
            dragHelper.processTouchEvent(event);
            return false;
        } catch (Exception e) {
            // An exception from the drag helper is printed and the event is treated as not
            // handled.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置监听
     */
    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }
}
