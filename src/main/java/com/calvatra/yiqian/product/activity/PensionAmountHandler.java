package com.calvatra.yiqian.product.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.util.AndroidUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

/**
 * Reply to BuyPensionActivity's pension amount {resultCode, resultMessage, insureAge, pensionAmount}:
 * keeps the insured age ("0": the age is not allowed) and shows the yearly pension.
 */
class PensionAmountHandler extends HttpModelHandler<String> {

	private final BuyPensionActivity activity;

	PensionAmountHandler(BuyPensionActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onSuccess(String body, Response res) {
		JSONObject reply = JSON.parseObject(body);
		if (!"0".equals(reply.getString("resultCode"))) {
			AndroidUtil.showToast(activity, reply.getString("resultMessage"));
			return;
		}
		activity.insureAge = reply.getString("insureAge");
		activity.assetView.setText(reply.getString("pensionAmount"));
	}

	@Override
	protected void onFailure(HttpException e, Response res) {
		AndroidUtil.showToast(activity, "网络异常，请稍后再试");
	}
}
