/*
 * Adds one callback, onXScrolling, to the standard AbsListView scroll listener; it receives the
 * view that moved.
 */
package com.calvatra.yiqian.assets.view;

import android.view.View;
import android.widget.AbsListView;

/** A scroll listener of {@link XListView} that also hears of each move of its header and footer. */
public interface XScrollListener extends AbsListView.OnScrollListener {
    void onXScrolling(View view);
}
