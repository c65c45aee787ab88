/*
 * Sets AssetsVirtualActivity's pageIndex and requests that page. If the page is refused,
 * VirtualIncomeCallback replaces the index with pageFailed's result.
 */
package com.calvatra.yiqian.assets.activity;

import com.calvatra.yiqian.assets.view.XListViewListener;

/** Pulling AssetsVirtualActivity's list: down reloads the first page, up loads the next one. */
class VirtualIncomeListListener implements XListViewListener {

	private final AssetsVirtualActivity activity;

	VirtualIncomeListListener(AssetsVirtualActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.pageIndex = 1;
		activity.loadIncomeList();
	}

	@Override
	public void onLoadMore() {
		// The index advances before loadIncomeList, so the request is for the page after the last
		// one.
		activity.pageIndex++;
		activity.loadIncomeList();
	}
}
