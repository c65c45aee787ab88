/*
 * Drives paging of the points history list through the activity's currentPage, which
 * loadPointsHistory reads when it builds its request.
 */
package com.calvatra.yiqian.customer.activity;

import com.calvatra.yiqian.assets.view.XListViewListener;

/**
 * MyPointsDetailActivity's list: pulling down asks for page 1 again, pulling up for the next page.
 */
class PointsHistoryListListener implements XListViewListener {

	private final MyPointsDetailActivity activity;

	PointsHistoryListListener(MyPointsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		// A refresh always starts over at page 1, whatever page was reached before.
		activity.currentPage = 1;
		activity.loadPointsHistory();
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the load, so loadPointsHistory asks for the next page; for
		// example, page 2 becomes 3.
		activity.currentPage++;
		activity.loadPointsHistory();
	}
}
