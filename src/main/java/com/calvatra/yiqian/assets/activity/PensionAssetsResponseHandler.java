/*
 * Parses the whole reply as a PensionAssetDTO, stores it on ProductPensionAssetsActivity and then
 * calls showAssets. The field is assigned first, so showAssets is called with this reply's figures
 * already in place.
 */
package com.calvatra.yiqian.assets.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.assets.dto.PensionAssetDTO;
import com.calvatra.yiqian.common.activity.ReplyHandler;

/**
 * Reply to ProductPensionAssetsActivity's category (PensionAssetDTO): the pension's figures.
 */
class PensionAssetsResponseHandler extends ReplyHandler<ProductPensionAssetsActivity> {

	PensionAssetsResponseHandler(ProductPensionAssetsActivity activity) {
		super(activity);
	}

	@Override
	protected void onReply(JSONObject reply) {
		activity.pensionAsset = reply.toJavaObject(PensionAssetDTO.class);
		activity.showAssets();
	}
}
