/*
 * Implemented by a screen to receive the list's two pull callbacks.
 */
package com.calvatra.yiqian.assets.view;

/** What {@link XListView} asks for when the user pulls the list down (refresh) or up (load more). */
public interface XListViewListener {
    void onRefresh();

    void onLoadMore();
}
