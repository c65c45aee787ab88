package com.calvatra.yiqian.product.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.util.AndroidUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

/**
 * Reply to BuyXingYeActivity's SMS code {resultCode, resultMessage, successDate, startDate, closeDate,
 * revisitFlag, orderNo}: the payment is done, so the countdown stops and the result screen opens.
 */
class BuyXingYeVerifyCallback extends HttpModelHandler<String> {

	private final BuyXingYeActivity activity;

	BuyXingYeVerifyCallback(BuyXingYeActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onSuccess(String body, Response res) {
		JSONObject reply = JSON.parseObject(body);
		if (!"0".equals(reply.getString("resultCode"))) {
			AndroidUtil.showToast(activity, reply.getString("resultMessage"));
			activity.confirmButton.setClickable(true);
			return;
		}
		activity.handler.removeCallbacks(activity.countdownTask);
		BuySubmitCallback.showResult(activity, reply, activity.flag, activity.productCode, activity.customerId);
	}

	@Override
	protected void onFailure(HttpException e, Response res) {
		activity.confirmButton.setClickable(true);
		AndroidUtil.showToast(activity, "网络异常，请稍后再试");
	}
}
