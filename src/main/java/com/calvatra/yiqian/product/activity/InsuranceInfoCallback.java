package com.calvatra.yiqian.product.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.product.dto.SurrenderInfoDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

/**
 * Reply to SurrenderInsuranceActivity's surrender info {resultCode, resultMessage, ...SurrenderInfoDTO}: keeps the
 * info, the surrender type ("0": all at once) and the amount limits, then shows them.
 */
class InsuranceInfoCallback extends HttpModelHandler<String> {

	private final SurrenderInsuranceActivity activity;

	InsuranceInfoCallback(SurrenderInsuranceActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onSuccess(String body, Response res) {
		JSONObject reply = JSON.parseObject(body);
		if (!"0".equals(reply.getString("resultCode"))) {
			AndroidUtil.showToast(activity, reply.getString("resultMessage"));
			return;
		}
		activity.surrenderInfo = reply.toJavaObject(SurrenderInfoDTO.class);
		activity.surrenderType = activity.surrenderInfo.getSurrenderType();
		activity.minMoney = activity.surrenderInfo.getSurrenderMin();
		activity.maxMoney = activity.surrenderInfo.getSurrenderMax();
		activity.multipleMoney = activity.surrenderInfo.getSurrenderUnit();
		activity.requestAppConfig();
	}

	@Override
	protected void onFailure(HttpException e, Response res) {
		AndroidUtil.showToast(activity, "网络异常，请稍后再试");
	}
}
