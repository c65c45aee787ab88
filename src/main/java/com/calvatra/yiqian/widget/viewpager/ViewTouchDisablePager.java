/*
 * ViewPager that ignores swiping and never takes touches from its pages, while setCurrentItem
 * still changes pages.
 */
package com.calvatra.yiqian.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that the finger can't swipe; pages change only through setCurrentItem.
 */
public class ViewTouchDisablePager extends ViewPager {

    public ViewTouchDisablePager(Context context) {
        super(context);
    }

    public ViewTouchDisablePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves touches to the page views inside.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false makes the pager decline touches that reach it, so they go back to its
        // parent and never start a drag.
        return false;
    }
}
