package com.calvatra.yiqian.product.activity;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.product.dto.BuyXingYeDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

/**
 * Reply to BuyXingYeMobileActivity's bank mobile {resultCode, resultMessage, ...BuyXingYeDTO}: the bank
 * has sent its SMS code, which BuyXingYeActivity takes.
 */
class BuyXingYeMobileCallback extends HttpModelHandler<String> {

	private final BuyXingYeMobileActivity activity;

	BuyXingYeMobileCallback(BuyXingYeMobileActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onSuccess(String body, Response res) {
		JSONObject reply = JSON.parseObject(body);
		if (!"0".equals(reply.getString("resultCode"))) {
			AndroidUtil.showToast(activity, reply.getString("resultMessage"));
			activity.submitButton.setClickable(true);
			return;
		}
		BuyXingYeDTO order = reply.toJavaObject(BuyXingYeDTO.class);
		Intent intent = new Intent(activity, BuyXingYeActivity.class);
		intent.putExtra("thirdOtherNo", order.getPayThirdOtherNo());
		intent.putExtra("mobileStar", order.getMobileStar());
		intent.putExtra("maxTime", order.getPayEffectiveTime());
		intent.putExtra("orderNo", order.getOrderNo());
		intent.putExtra("cardCode", order.getCardCode());
		intent.putExtra("bankCode", order.getBankCode());
		intent.putExtra("productType", activity.productType);
		intent.putExtra("id", activity.customerId);
		intent.putExtra("flag", activity.flag);
		intent.putExtra("productCode", activity.productCode);
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	protected void onFailure(HttpException e, Response res) {
		activity.submitButton.setClickable(true);
		AndroidUtil.showToast(activity, "网络异常，请稍后再试");
	}
}
