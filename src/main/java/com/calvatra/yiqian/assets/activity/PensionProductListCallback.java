package com.calvatra.yiqian.assets.activity;

import com.alibaba.fastjson.JSONObject;

/**
 * Reply to AssetsPensionActivity's page of 养老金 order rows (ProductIncomeDTO): the rows go into the list, the
 * purchase flag and item code into the screen, which then shows its totals and buy button.
 */
class PensionProductListCallback extends AssetsReplyHandler {

	private final AssetsPensionActivity activity;

	PensionProductListCallback(AssetsPensionActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onReply(JSONObject reply) {
		activity.product = HoldingListSupport.showIncomePage(reply, activity.incomeList, activity.pageNo,
				activity.adapter, activity.assetsList);
		activity.bindData();
	}

	@Override
	protected void onError() {
		activity.pageNo = HoldingListSupport.pageFailed(activity.assetsList, activity.pageNo);
	}
}
