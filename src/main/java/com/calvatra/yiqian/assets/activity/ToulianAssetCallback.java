/*
 * Stores the parsed ProductAssetDTO on AssetsToulianNewActivity and then calls showAssetDetail, so
 * productAsset is set before that call.
 */
package com.calvatra.yiqian.assets.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.assets.dto.ProductAssetDTO;
import com.calvatra.yiqian.common.activity.ReplyHandler;

/**
 * Reply to AssetsToulianNewActivity's detail (ProductAssetDTO): the screen shows its figures, buttons and chart.
 */
class ToulianAssetCallback extends ReplyHandler<AssetsToulianNewActivity> {

	ToulianAssetCallback(AssetsToulianNewActivity activity) {
		super(activity);
	}

	@Override
	protected void onReply(JSONObject reply) {
		activity.productAsset = reply.toJavaObject(ProductAssetDTO.class);
		activity.showAssetDetail();
	}
}
