package com.calvatra.yiqian.product.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.product.dto.BuyInfoDTO;
import com.calvatra.yiqian.product.dto.PensionDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

/**
 * Reply to BuyPensionActivity's buy info {resultCode, resultMessage, ...BuyInfoDTO, agreementList,
 * birthday, sex, placeholderText, pensionList}: keeps the info, agreements and pension choices, then
 * fills the form.
 */
class BuyInfoHandler extends HttpModelHandler<String> {

	private final BuyPensionActivity activity;

	BuyInfoHandler(BuyPensionActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onSuccess(String body, Response res) {
		JSONObject reply = JSON.parseObject(body);
		if (!"0".equals(reply.getString("resultCode"))) {
			AndroidUtil.showToast(activity, reply.getString("resultMessage"));
			return;
		}
		activity.pensionInfo = reply.toJavaObject(PensionDTO.class);
		activity.buyInfo = reply.toJavaObject(BuyInfoDTO.class);
		activity.agreeMentInfo = activity.buyInfo.getAgreementList();
		activity.fillPensionData();
	}

	@Override
	protected void onFailure(HttpException e, Response res) {
		AndroidUtil.showToast(activity, "网络异常，请稍后再试");
	}
}
