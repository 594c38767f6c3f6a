/*
 * Draws a circular progress ring as one stroked arc that starts at the top and sweeps clockwise in
 * proportion to progress over maxProgress. The stroke width comes from the progressWidth layout
 * attribute. setProgress clamps the value and schedules a redraw, which onDraw turns into the arc.
 */
package com.cx.module.launcher.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cx.module.launcher.LauncherIds;

/**
 * Description:进度条
 */

public class CircleProgressBar extends View {
    Paint paint;

    private float progressWidth;
    RectF arcBounds;
    private int progress = 0;
    private int maxProgress = 100;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, LauncherIds.CircleProgressBar);
        progressWidth = typedArray.getDimension(LauncherIds.CircleProgressBar_progressWidth, 0);
        typedArray.recycle();
        arcBounds = new RectF();
        paint = new Paint();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the view width is used as both the centre coordinate and the outer radius; the
        // height is not read. The radius is pulled in by half the stroke so the ring stays inside
        // the view: a 100 px wide view with a 10 px stroke gives centre 50, radius 45 and bounds 5
        // to 95.
        int width = getWidth() / 2;
        int radius = (int) (width - progressWidth / 2);

        paint.setStrokeWidth(progressWidth);
        paint.setColor(Color.parseColor("#0a9fef"));
        RectF rectF = new RectF(width - radius, width - radius, width + radius, width + radius);

        paint.setAntiAlias(true);  //设置画笔为抗锯齿
        paint.setStyle(Paint.Style.STROKE);
        // The sweep uses integer arithmetic, so progress 25 of 100 gives 90 degrees. The start
        // angle of -90 puts zero at twelve o'clock.
        canvas.drawArc(rectF, -90, progress * 360 / maxProgress, false, paint);    // 根据进度画圆弧
    }

    /**
     * 设置最大数值
     * @param maxProgress
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    /**
     * 设置进度
     * @param progress
     */
    public synchronized void setProgress(int progress) {
        // Clamps to 0..maxProgress, so -5 becomes 0 and 150 with a maximum of 100 becomes 100.
        // postInvalidate lets callers off the UI thread request the redraw.
        if (progress < 0) {
            progress = 0;
        }

        if (progress > maxProgress) {
            progress = maxProgress;
        }

        if (progress <= maxProgress) {
            this.progress = progress;
            postInvalidate();
        }
    }
}
