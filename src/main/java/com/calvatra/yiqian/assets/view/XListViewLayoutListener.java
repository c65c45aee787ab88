/*
 * Copies the header content's measured height into the list once layout has run.
 */
package com.calvatra.yiqian.assets.view;

import android.view.ViewTreeObserver;

/** Takes the header's full height once it is laid out: pulled past it, the list refreshes. */
class XListViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final XListView list;

    XListViewLayoutListener(XListView list) {
        this.list = list;
    }

    @Override
    public void onGlobalLayout() {
        list.headerHeight = list.headerContent.getHeight();
        // Unregisters after the first call, so later layouts never overwrite headerHeight.
        list.header.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
