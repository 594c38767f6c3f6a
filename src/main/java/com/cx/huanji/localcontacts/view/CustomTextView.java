package com.cx.huanji.localcontacts.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class CustomTextView extends TextView
{
  private Paint paint;
  private float maxTextSize;
  private float minTextSize;

  public CustomTextView(Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
    initPaint();
  }

  private void initPaint() {
    this.paint = new Paint();
    this.paint.set(getPaint());
    this.maxTextSize = getTextSize();
  }

  /**
   * Widths of 0 or less occur before layout and are skipped. The space available is the width
   * minus left and right padding, e.g. 200 - 10 - 10 = 180. The loop steps down from the starting
   * text size by 1 toward minTextSize, which is 0 unless it is set, and the view takes the first
   * size at which the text fits.
   */
  private void fitTextToWidth(String text, int viewWidth) {
    if (viewWidth <= 0)
      return;
    int textWidth = viewWidth - getPaddingLeft() - getPaddingRight();
    float textSize;
    for (textSize = this.maxTextSize; textSize > this.minTextSize; textSize = textSize - 1.0F)
    {
      this.paint.setTextSize(textSize);
      if (this.paint.measureText(text) <= textWidth) {
        break;
      }

      if (textSize <= this.minTextSize) {
        textSize = this.minTextSize;
      }
    }
    setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    // Only refits when the width actually changed.
    if (w != oldw)
      fitTextToWidth(getText().toString(), w);
  }

  @Override
  protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
  {
    super.onTextChanged(text, start, lengthBefore, lengthAfter);
    fitTextToWidth(text.toString(), getWidth());
  }
}
