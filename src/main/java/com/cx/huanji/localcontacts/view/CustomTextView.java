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
  private void fitTextToWidth(String paramString, int withTextView) {
    if (withTextView <= 0)
      return;
    int withText = withTextView - getPaddingLeft() - getPaddingRight();
    float f1;
    for (f1 = this.maxTextSize; f1 > this.minTextSize; f1 = f1 - 1.0F)
    {
      this.paint.setTextSize(f1);
      if (this.paint.measureText(paramString) <= withText) {
        break;
      }

      if (f1 <= this.minTextSize) {
        f1 = this.minTextSize;
      }
    }
    setTextSize(TypedValue.COMPLEX_UNIT_PX, f1);
  }

  @Override
  protected void onSizeChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    // Only refits when the width actually changed.
    if (paramInt1 != paramInt3)
      fitTextToWidth(getText().toString(), paramInt1);
  }

  @Override
  protected void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    super.onTextChanged(paramCharSequence, paramInt1, paramInt2, paramInt3);
    fitTextToWidth(paramCharSequence.toString(), getWidth());
  }
}
