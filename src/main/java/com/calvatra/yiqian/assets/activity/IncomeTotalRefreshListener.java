/*
 * Sets IncomeTotalActivity's currentPage and then asks for that page. If the request is refused,
 * IncomeTotalCallback replaces the counter with pageFailed's result.
 */
package com.calvatra.yiqian.assets.activity;

import com.calvatra.yiqian.assets.view.XListViewListener;

/** Pulling IncomeTotalActivity's list: down reloads the first page, up loads the next one. */
class IncomeTotalRefreshListener implements XListViewListener {

	private final IncomeTotalActivity activity;

	IncomeTotalRefreshListener(IncomeTotalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.currentPage = 1;
		activity.loadIncomeList();
	}

	@Override
	public void onLoadMore() {
		// The counter moves before the load is requested, so the request is made for the page
		// after the last one.
		activity.currentPage++;
		activity.loadIncomeList();
	}
}
