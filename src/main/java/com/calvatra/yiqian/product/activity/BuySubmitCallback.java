/*
 * Handles a buy order reply, choosing among three routes. An order that needs a mobile number goes
 * to BuyXingYeMobileActivity. An order with a third-party payment number goes to BuyXingYeActivity
 * for the SMS code. Any other order is paid, and showResult opens BuySuccessActivity. The SMS
 * routes carry the order, product and customer data, so the later screens can reach showResult
 * too.
 */
package com.calvatra.yiqian.product.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import com.calvatra.yiqian.product.dto.BuyXingYeDTO;

/**
 * Reply to the buy order of BuyCreditActivity and BuyInsuranceActivity {resultCode, resultMessage,
 * ...BuyXingYeDTO, successDate, startDate, closeDate, revisitFlag}: a Xingye card goes on to its SMS
 * payment, any other order to the result screen; a refusal gives the buy button back.
 */
class BuySubmitCallback extends ReplyHandler<Activity> {

	/**
	 * Route marker passed to every later screen: 1 for insurance and pension, 2 for credit.
	 */
	private final int flag;
	private final String productType;
	private final String productCode;
	private final long customerId;

	/**
	 * Credit orders carry no product code, so null is passed on and sent to later screens.
	 */
	BuySubmitCallback(BuyCreditActivity activity) {
		this(activity, activity.buyButton, 2, activity.productType, null, activity.customerId);
	}

	BuySubmitCallback(BuyInsuranceActivity activity) {
		this(activity, activity.buyButton, 1, activity.productType, activity.productCode, activity.customerId);
	}

	BuySubmitCallback(Activity activity, Button buyButton, int flag, String productType, String productCode,
			long customerId) {
		super(activity, buyButton);
		this.flag = flag;
		this.productType = productType;
		this.productCode = productCode;
		this.customerId = customerId;
	}

	@Override
	protected void onReply(JSONObject reply) {
		BuyXingYeDTO order = reply.toJavaObject(BuyXingYeDTO.class);
		Intent intent;
		// Checked in order: the mobile request wins even when a payment number is also present.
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
		// Extras shared by both SMS routes, so those screens can rebuild the same result call
		// later.
		intent.putExtra("orderNo", order.getOrderNo());
		intent.putExtra("cardCode", order.getCardCode());
		intent.putExtra("bankCode", order.getBankCode());
		intent.putExtra("productType", productType);
		intent.putExtra("id", customerId);
		intent.putExtra("flag", flag);
		intent.putExtra("productCode", productCode);
		activity.startActivity(intent);
		// Finishing the buy form means Back from the next screen does not return to a form that
		// was already sent.
		activity.finish();
	}

	/** Opens BuySuccessActivity for a paid order: flag 1 with the revisit data, else the dates. */
	static void showResult(Activity activity, JSONObject reply, int flag, String productCode, long customerId) {
		Intent intent = new Intent(activity, BuySuccessActivity.class);
		intent.putExtra("flag", flag);
		intent.putExtra("successDate", reply.getString("successDate"));
		intent.putExtra("startDate", reply.getString("startDate"));
		if (flag == 1) {
			// String.valueOf turns a missing revisitFlag into the text "null" rather than a null
			// extra.
			intent.putExtra("revisitFlag", String.valueOf(reply.getString("revisitFlag")));
			intent.putExtra("orderNo", reply.getString("orderNo"));
			intent.putExtra("productCode", productCode);
			intent.putExtra("id", customerId);
		} else {
			// Only non-1 flags carry the close date; flag 1 sends revisit data instead.
			intent.putExtra("closeDate", reply.getString("closeDate"));
		}
		activity.startActivity(intent);
		// The calling screen is closed, so Back from the result does not return to payment.
		activity.finish();
	}
}
