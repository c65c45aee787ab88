/*
 * Sets AssetsInsuranceActivity's pageNo and asks for that page. If the page is refused,
 * InsuranceProductListCallback replaces pageNo with pageFailed's result.
 */
package com.calvatra.yiqian.assets.activity;

import com.calvatra.yiqian.assets.view.XListViewListener;

/** Pulling AssetsInsuranceActivity's list: down reloads the first page, up loads the next one. */
class InsurancePullRefreshListener implements XListViewListener {

	private final AssetsInsuranceActivity activity;

	InsurancePullRefreshListener(AssetsInsuranceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.pageNo = 1;
		activity.loadAssetList();
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request, so the load is asked for the following page.
		activity.pageNo++;
		activity.loadAssetList();
	}
}
