/*
 * Treats a scroll as handled when it is at least as vertical as it is horizontal.
 */
package com.calvatra.yiqian.assets.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** Lets {@link XListView} take a move only when it is more vertical than horizontal. */
class XGestureListener extends GestureDetector.SimpleOnGestureListener {

    XGestureListener(XListView list) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Ties count as vertical: distanceX 5 with distanceY 5 gives true, while distanceX 8 with
        // distanceY 3 gives false.
        return Math.abs(distanceY) >= Math.abs(distanceX);
    }
}
