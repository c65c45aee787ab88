/*
 * Runs each page through HoldingListSupport.showIncomePage with AssetsToulianActivity's row list,
 * page number, adapter and list view. The returned value is kept as product, and then bindData is
 * called.
 */
package com.calvatra.yiqian.assets.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;

/**
 * Reply to AssetsToulianActivity's page of 投连 order rows (ProductIncomeDTO): the rows go into the list, the
 * purchase flag and item code into the screen, which then shows its totals and buy button.
 */
class ToulianProductListCallback extends ReplyHandler<AssetsToulianActivity> {

	ToulianProductListCallback(AssetsToulianActivity activity) {
		super(activity);
	}

	@Override
	protected void onReply(JSONObject reply) {
		// Set before bindData, which is called right after and binds this reply's product.
		activity.product = HoldingListSupport.showIncomePage(reply, activity.incomeList, activity.pageNo,
				activity.adapter, activity.assetsList);
		activity.bindData();
	}

	@Override
	protected void onRefused(String message) {
		super.onRefused(message);
		// On refusal, pageNo becomes pageFailed's result for the list view and the number that
		// failed.
		activity.pageNo = HoldingListSupport.pageFailed(activity.assetsList, activity.pageNo);
	}
}
