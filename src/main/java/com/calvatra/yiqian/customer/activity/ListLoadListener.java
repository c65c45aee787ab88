/*
 * Turns MyVirtualDetailActivity's pull gestures into page requests by setting pageNumber before
 * each loadRecords call.
 */
package com.calvatra.yiqian.customer.activity;

import com.calvatra.yiqian.assets.view.XListViewListener;

/**
 * MyVirtualDetailActivity's list: pulling down asks for page 1 again, pulling up for the next page.
 */
class ListLoadListener implements XListViewListener {

	private final MyVirtualDetailActivity activity;

	ListLoadListener(MyVirtualDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.pageNumber = 1;
		activity.loadRecords();
	}

	@Override
	public void onLoadMore() {
		// Incremented before loading, so loadRecords reads the page it should fetch.
		activity.pageNumber++;
		activity.loadRecords();
	}
}
