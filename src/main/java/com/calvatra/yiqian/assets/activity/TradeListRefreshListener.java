/*
 * Sets TradeDetailActivity's currentPage and requests that page. If the page is refused,
 * TradeListResponseHandler replaces the counter with pageFailed's result.
 */
package com.calvatra.yiqian.assets.activity;

import com.calvatra.yiqian.assets.view.XListViewListener;

/** Pulling TradeDetailActivity's list: down reloads the first page, up loads the next one. */
class TradeListRefreshListener implements XListViewListener {

	private final TradeDetailActivity activity;

	TradeListRefreshListener(TradeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.currentPage = 1;
		activity.loadTrades();
	}

	@Override
	public void onLoadMore() {
		// The counter moves before loadTrades, so the request is for the next page.
		activity.currentPage++;
		activity.loadTrades();
	}
}
