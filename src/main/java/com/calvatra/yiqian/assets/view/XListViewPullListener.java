/*
 * Footer click handler that starts the same load-more path as a pull-up by calling startLoadMore
 * on the list.
 */
package com.calvatra.yiqian.assets.view;

import android.view.View;

/** A tap on the footer loads more, as pulling it up does. */
class XListViewPullListener implements View.OnClickListener {

    private final XListView list;

    XListViewPullListener(XListView list) {
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        list.startLoadMore();
    }
}
