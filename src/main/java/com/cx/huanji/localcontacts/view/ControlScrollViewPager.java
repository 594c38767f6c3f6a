/*
 * A ViewPager whose swipe interception can be switched off. The flag is static, so setScrollable
 * on any instance applies to every ControlScrollViewPager.
 */
package com.cx.huanji.localcontacts.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ControlScrollViewPager extends ViewPager
{
  private static boolean scrollable = true;

  public ControlScrollViewPager(Context context) {
    super(context);
  }

  public ControlScrollViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (scrollable)
      return super.onInterceptTouchEvent(ev);
    // When disabled, touches are left to the child views instead of being taken for paging.
    return false;
  }

  public void setScrollable(boolean enabled) {
    scrollable = enabled;
  }
}
