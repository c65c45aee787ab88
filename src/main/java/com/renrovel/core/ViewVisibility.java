/*
 * One null-tolerant check of whether a view is actually on screen.
 */
package com.renrovel.core;

import android.view.View;

public class ViewVisibility {

    // 控件本身及其所有父控件均可见，且已挂在窗口上
    public static boolean isViewShown(View view) {
        return view != null && view.isShown();
    }
}
