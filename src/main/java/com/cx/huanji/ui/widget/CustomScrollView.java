/*
 * A ScrollView that calls its OnLoadListener each time a scroll leaves the view exactly at the
 * bottom, where the content height equals scrollY plus the viewport height.
 */
package com.cx.huanji.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
    private ViewGroup contentView = null;
    private OnLoadListener loadListener;
    private boolean loadPending = false;

    public CustomScrollView(Context context) {
        super(context);
        initContent(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initContent(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContent(context);
    }

    private void triggerLoad() {
        if(loadListener!=null){
            loadListener.onLoad();
        }
    }
    public void initContent(Context context) {
        contentView = (ViewGroup) getChildAt(0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The child is read again on every scroll because, when the view is built from XML, its
        // children are added after the constructor runs.
        contentView= (ViewGroup) getChildAt(0);
        // The match must be exact: with 2000 px of content and an 800 px viewport, it fires only
        // when scrollY is 1200, and again on each later scroll event that ends there.
        if(contentView.getHeight()==(getScrollY()+getHeight())){
            triggerLoad();
        }
    }

    public void setOnLoadListener(OnLoadListener loadListener ){
        this.loadListener=loadListener;
    }
}
