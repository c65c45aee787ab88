/*
 * ViewPager that advances one page every interval ms after startAutoScroll, wrapping from the last
 * page back to the first. The task reposts itself, so one call keeps it going until the view is
 * detached.
 */
package com.calvatra.yiqian.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that moves to the next page every interval ms once startAutoScroll is called.
 */
public class AutoScrollViewPager extends ViewPager {

    private int interval = 3000;
    /**
     * With four pages and page 3 showing, (3 + 1) % 4 moves to page 0. The task reposts itself
     * even with no adapter or no pages, so scrolling begins once pages exist.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 0) {
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            }
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        // Removing any queued run first keeps repeated calls from starting a second, faster chain.
        removeCallbacks(next);
        postDelayed(next, interval);
    }

    /**
     * The new interval also holds for every later repost, not just the first.
     */
    public void startAutoScroll(int interval) {
        this.interval = interval;
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting task, so it does not keep running for a view that is off
        // screen.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
