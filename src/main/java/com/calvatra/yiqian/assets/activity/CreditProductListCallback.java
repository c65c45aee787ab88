/*
 * A successful page is merged by HoldingListSupport into the activity's incomeList and list view
 * before bindData runs, so bindData sees the parsed product.
 */
package com.calvatra.yiqian.assets.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;

/**
 * Reply to AssetsCreditActivity's page of 债权 order rows (ProductIncomeDTO): the rows go into the list, the
 * purchase flag and item code into the screen, which then shows its totals and buy button.
 */
class CreditProductListCallback extends ReplyHandler<AssetsCreditActivity> {

	CreditProductListCallback(AssetsCreditActivity activity) {
		super(activity);
	}

	@Override
	protected void onReply(JSONObject reply) {
		activity.product = HoldingListSupport.showIncomePage(reply, activity.incomeList, activity.pageNo,
				activity.adapter, activity.assetsList);
		activity.bindData();
	}

	@Override
	protected void onRefused(String message) {
		super.onRefused(message);
		// pageFailed steps pageNo back by one, never below 1, so the next load-more asks again for
		// the page that failed.
		activity.pageNo = HoldingListSupport.pageFailed(activity.assetsList, activity.pageNo);
	}
}
