/*
 * Both directions only change the activity's pageNo and call loadAssetList; pageNo is raised
 * before the request, which is why a failed page is later stepped back by one.
 */
package com.calvatra.yiqian.assets.activity;

import com.calvatra.yiqian.assets.view.XListViewListener;

/** Pulling AssetsCreditActivity's list: down reloads the first page, up loads the next one. */
class CreditPullRefreshListener implements XListViewListener {

	private final AssetsCreditActivity activity;

	CreditPullRefreshListener(AssetsCreditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.pageNo = 1;
		activity.loadAssetList();
	}

	@Override
	public void onLoadMore() {
		activity.pageNo++;
		activity.loadAssetList();
	}
}
