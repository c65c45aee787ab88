package com.calvatra.yiqian.product.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.product.dto.ProductDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

/**
 * Reply to ProductPensionActivity's product detail {resultCode, resultMessage, ...ProductDTO}: keeps the
 * product and lets the screen show its page and buy button.
 */
class ProductPensionDetailCallback extends HttpModelHandler<String> {

	private final ProductPensionActivity activity;

	ProductPensionDetailCallback(ProductPensionActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onSuccess(String body, Response res) {
		JSONObject reply = JSON.parseObject(body);
		if (!"0".equals(reply.getString("resultCode"))) {
			AndroidUtil.showToast(activity, reply.getString("resultMessage"));
			return;
		}
		activity.product = reply.toJavaObject(ProductDTO.class);
		activity.requestAppConfig();
	}

	@Override
	protected void onFailure(HttpException e, Response res) {
		AndroidUtil.showToast(activity, "网络异常，请稍后再试");
	}
}
