/*
 * Sets AssetsToulianActivity's pageNo and requests that page. If the page is refused,
 * ToulianProductListCallback replaces pageNo via pageFailed.
 */
package com.calvatra.yiqian.assets.activity;

import com.calvatra.yiqian.assets.view.XListViewListener;

/** Pulling AssetsToulianActivity's list: down reloads the first page, up loads the next one. */
class ToulianPullRefreshListener implements XListViewListener {

	private final AssetsToulianActivity activity;

	ToulianPullRefreshListener(AssetsToulianActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.pageNo = 1;
		activity.loadAssetList();
	}

	@Override
	public void onLoadMore() {
		// Advanced before the request, so the load is for the following page.
		activity.pageNo++;
		activity.loadAssetList();
	}
}
