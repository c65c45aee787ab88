package com.calvatra.yiqian.product.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.product.dto.BuyXingYeDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

/**
 * Reply to the buy order of BuyCreditActivity and BuyInsuranceActivity {resultCode, resultMessage,
 * ...BuyXingYeDTO, successDate, startDate, closeDate, revisitFlag}: a Xingye card goes on to its SMS
 * payment, any other order to the result screen; a refusal gives the buy button back.
 */
class BuySubmitCallback extends HttpModelHandler<String> {

	private final Activity activity;
	private final Button buyButton;
	private final int flag;
	private final String productType;
	private final String productCode;
	private final long customerId;

	BuySubmitCallback(BuyCreditActivity activity) {
		this(activity, activity.buyButton, 2, activity.productType, null, activity.customerId);
	}

	BuySubmitCallback(BuyInsuranceActivity activity) {
		this(activity, activity.buyButton, 1, activity.productType, activity.productCode, activity.customerId);
	}

	BuySubmitCallback(Activity activity, Button buyButton, int flag, String productType, String productCode,
			long customerId) {
		this.activity = activity;
		this.buyButton = buyButton;
		this.flag = flag;
		this.productType = productType;
		this.productCode = productCode;
		this.customerId = customerId;
	}

	@Override
	protected void onSuccess(String body, Response res) {
		JSONObject reply = JSON.parseObject(body);
		if (!"0".equals(reply.getString("resultCode"))) {
			AndroidUtil.showToast(activity, reply.getString("resultMessage"));
			buyButton.setClickable(true);
			return;
		}
		BuyXingYeDTO order = reply.toJavaObject(BuyXingYeDTO.class);
		Intent intent;
		if ("1".equals(order.getIsNeedMobile())) {
			intent = new Intent(activity, BuyXingYeMobileActivity.class);
		} else if (order.getPayThirdOtherNo() != null) {
			intent = new Intent(activity, BuyXingYeActivity.class);
			intent.putExtra("thirdOtherNo", order.getPayThirdOtherNo());
			intent.putExtra("mobileStar", order.getMobileStar());
			intent.putExtra("maxTime", order.getPayEffectiveTime());
		} else {
			showResult(activity, reply, flag, productCode, customerId);
			return;
		}
		intent.putExtra("orderNo", order.getOrderNo());
		intent.putExtra("cardCode", order.getCardCode());
		intent.putExtra("bankCode", order.getBankCode());
		intent.putExtra("productType", productType);
		intent.putExtra("id", customerId);
		intent.putExtra("flag", flag);
		intent.putExtra("productCode", productCode);
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	protected void onFailure(HttpException e, Response res) {
		buyButton.setClickable(true);
		AndroidUtil.showToast(activity, "网络异常，请稍后再试");
	}

	/** Opens BuySuccessActivity for a paid order: flag 1 with the revisit data, else the dates. */
	static void showResult(Activity activity, JSONObject reply, int flag, String productCode, long customerId) {
		Intent intent = new Intent(activity, BuySuccessActivity.class);
		intent.putExtra("flag", flag);
		intent.putExtra("successDate", reply.getString("successDate"));
		intent.putExtra("startDate", reply.getString("startDate"));
		if (flag == 1) {
			intent.putExtra("revisitFlag", String.valueOf(reply.getString("revisitFlag")));
			intent.putExtra("orderNo", reply.getString("orderNo"));
			intent.putExtra("productCode", productCode);
			intent.putExtra("id", customerId);
		} else {
			intent.putExtra("closeDate", reply.getString("closeDate"));
		}
		activity.startActivity(intent);
		activity.finish();
	}
}
