package com.calvatra.yiqian.assets.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.assets.dto.ProductAssetDTO;

/**
 * Reply to AssetsToulianNewActivity's detail (ProductAssetDTO): the screen shows its figures, buttons and chart.
 */
class ToulianAssetCallback extends AssetsReplyHandler {

	private final AssetsToulianNewActivity activity;

	ToulianAssetCallback(AssetsToulianNewActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onReply(JSONObject reply) {
		activity.productAsset = reply.toJavaObject(ProductAssetDTO.class);
		activity.loadVersionCode();
	}
}
