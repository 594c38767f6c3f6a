/*
 * A progress bar that paints a white label, a localized prefix followed by the whole percentage,
 * centred over the bar. setProgress rebuilds the label before the bar updates, and onDraw measures
 * and draws it.
 */
package com.cx.launcher.game.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.cx.huanji.DimenRes;
import com.cx.module.photo.MyApplication;
import com.cx.huanji.StringRes;

public class GameMainTextProgress extends ProgressBar {
    Rect textBounds;
    Paint textPaint;
    String text;

    public GameMainTextProgress(Context context) {
        super(context);
        initPaint();
    }

    public GameMainTextProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public GameMainTextProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        this.textPaint = new Paint();
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setTextSize(getResources().getDimension(DimenRes.launcher_scan_text_infor));
        this.textPaint.setAntiAlias(true);
        this.textBounds = new Rect();
    }

    private void setText(int progress) {
        // Integer percentage, truncated: progress 37 of max 50 gives 3700 / 50 = 74. A max of 0
        // makes this division throw ArithmeticException.
        int pc = (progress * 100) / getMax();
        this.text = MyApplication.appContext.getString(StringRes.launcher_game_add_speed) + pc + "%";
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // text is set by every setProgress, the first of which ProgressBar's constructor makes.
        this.textPaint.getTextBounds(this.text, 0, this.text.length(), this.textBounds);
        // getTextBounds measures from the baseline origin, so subtracting the bounds' centre from
        // the view centre puts the middle of the text at the middle of the bar.
        canvas.drawText(this.text, (getWidth() / 2) - this.textBounds.centerX(), (getHeight() / 2) - this.textBounds.centerY(), this.textPaint);
    }

    @Override
    public synchronized void setProgress(int progress) {
        setText(progress);
        super.setProgress(progress);
    }
}
