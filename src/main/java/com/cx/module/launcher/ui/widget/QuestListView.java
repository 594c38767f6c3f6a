/*
 * Expandable list that checks each finished touch gesture, records whether it was mainly vertical
 * and exposes the result through isVerticalSwipe, while passing every event on to normal list
 * handling.
 */
package com.cx.module.launcher.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

public class QuestListView extends ExpandableListView {

    private float downX;
    private float downY;
    protected boolean verticalSwipe;

    public QuestListView(Context context) {

        this(context, null);
    }

    public QuestListView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public QuestListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isVerticalSwipe() {
        return verticalSwipe;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                float y = ev.getY();
                float x = ev.getX();
                // Set on ACTION_UP from the down point: vertical travel must exceed horizontal
                // travel and must not be 20 px or more downward. Down at (100,300) and up at
                // (110,200) give dy -100 and dx 10, so the result is true; a 50 px downward drag
                // gives false.
                if (y - downY < 20 && Math.abs(y - downY) > Math.abs(x - downX)) {
                    verticalSwipe = true;
                } else {
                    verticalSwipe = false;
                }
                break;
        }
        // The event is never consumed here, so scrolling and group expansion keep working.
        return super.onTouchEvent(ev);
    }

}
