/*
 * Sends each page through HoldingListSupport.showIncomePage with AssetsVirtualActivity's
 * productList, pageIndex, adapter and listView. The returned value is kept as productIncome, and
 * then bindData is called.
 */
package com.calvatra.yiqian.assets.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;

/**
 * Reply to AssetsVirtualActivity's page of 特权 order rows (ProductIncomeDTO): the rows go into the list, the
 * purchase flag and item code into the screen, which then shows its totals and buy button.
 */
class VirtualIncomeCallback extends ReplyHandler<AssetsVirtualActivity> {

	VirtualIncomeCallback(AssetsVirtualActivity activity) {
		super(activity);
	}

	@Override
	protected void onReply(JSONObject reply) {
		// Assigned before bindData, so the screen binds this reply's result.
		activity.productIncome = HoldingListSupport.showIncomePage(reply, activity.productList, activity.pageIndex,
				activity.adapter, activity.listView);
		activity.bindData();
	}

	@Override
	protected void onRefused(String message) {
		super.onRefused(message);
		// On refusal, pageIndex becomes whatever pageFailed returns for the list view and the
		// failed index.
		activity.pageIndex = HoldingListSupport.pageFailed(activity.listView, activity.pageIndex);
	}
}
