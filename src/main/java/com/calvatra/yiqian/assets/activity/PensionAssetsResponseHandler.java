package com.calvatra.yiqian.assets.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.assets.dto.PensionAssetDTO;

/**
 * Reply to ProductPensionAssetsActivity's category (PensionAssetDTO): the pension's figures.
 */
class PensionAssetsResponseHandler extends AssetsReplyHandler {

	private final ProductPensionAssetsActivity activity;

	PensionAssetsResponseHandler(ProductPensionAssetsActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onReply(JSONObject reply) {
		activity.pensionAsset = reply.toJavaObject(PensionAssetDTO.class);
		activity.showConfirmDialog();
	}
}
