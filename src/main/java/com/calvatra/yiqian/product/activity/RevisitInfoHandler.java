package com.calvatra.yiqian.product.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.util.AndroidUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

/**
 * Reply to BuySuccessActivity's revisit info {resultCode, resultMessage, htmlContent}: shows the
 * revisit text in its dialog.
 */
class RevisitInfoHandler extends HttpModelHandler<String> {

	private final BuySuccessActivity activity;

	RevisitInfoHandler(BuySuccessActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onSuccess(String body, Response res) {
		JSONObject reply = JSON.parseObject(body);
		if (!"0".equals(reply.getString("resultCode"))) {
			AndroidUtil.showToast(activity, reply.getString("resultMessage"));
			return;
		}
		activity.htmlContent = reply.getString("htmlContent");
		activity.showConfirmDialog();
	}

	@Override
	protected void onFailure(HttpException e, Response res) {
		AndroidUtil.showToast(activity, "网络异常，请稍后再试");
	}
}
