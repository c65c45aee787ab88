/*
 * Maps the whole reply onto a ProductDTO in ProductToulianActivity's productDto field, then calls
 * showProductDetail, which runs only once the field is set.
 */
package com.calvatra.yiqian.product.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import com.calvatra.yiqian.product.dto.ProductDTO;

/**
 * Reply to ProductToulianActivity's product detail {resultCode, resultMessage, ...ProductDTO}: keeps the
 * product and lets the screen show its page and buy button.
 */
class ToulianDetailCallback extends ReplyHandler<ProductToulianActivity> {

	ToulianDetailCallback(ProductToulianActivity activity) {
		super(activity);
	}

	@Override
	protected void onReply(JSONObject reply) {
		activity.productDto = reply.toJavaObject(ProductDTO.class);
		activity.showProductDetail();
	}
}
