package com.calvatra.yiqian.product.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.product.dto.BuyInfoDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

/**
 * Reply to BuyInsuranceActivity's buy info {resultCode, resultMessage, ...BuyInfoDTO, agreementList}:
 * keeps the info and its agreements, then fills the form.
 */
class LoadInsuranceCallback extends HttpModelHandler<String> {

	private final BuyInsuranceActivity activity;

	LoadInsuranceCallback(BuyInsuranceActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onSuccess(String body, Response res) {
		JSONObject reply = JSON.parseObject(body);
		if (!"0".equals(reply.getString("resultCode"))) {
			AndroidUtil.showToast(activity, reply.getString("resultMessage"));
			return;
		}
		activity.buyInfo = reply.toJavaObject(BuyInfoDTO.class);
		activity.agreeMentInfo = activity.buyInfo.getAgreementList();
		activity.loadVersionCode();
	}

	@Override
	protected void onFailure(HttpException e, Response res) {
		AndroidUtil.showToast(activity, "网络异常，请稍后再试");
	}
}
