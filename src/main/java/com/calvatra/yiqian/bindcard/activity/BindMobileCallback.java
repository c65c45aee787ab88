/*
 * Handles the first step of the Xingye bind: it stores the reply and opens the SMS code screen. It
 * builds a Bundle with the card number, mobile, customer id, the bank's order number and the
 * code's lifetime, plus the typed name and ID.
 */
package com.calvatra.yiqian.bindcard.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import com.calvatra.yiqian.dto.BankCardDTO;
import com.calvatra.yiqian.product.dto.BuyXingYeDTO;

/**
 * Reply to BindXingYeMobileActivity's first Xingye bind step (xingyeFlag "01") {resultCode,
 * resultMessage, thirdOtherNo, effectiveTime, cardHolder, cardHolderStar, certificateCodeStar}:
 * "0" keeps the holder's names and opens the SMS code step for the bank's order number, with the
 * seconds the code stays valid; the typed name and ID go along when they were not known before.
 */
class BindMobileCallback extends ReplyHandler<BindXingYeMobileActivity> {

	BindMobileCallback(BindXingYeMobileActivity activity) {
		super(activity, activity.nextButton);
	}

	@Override
	protected void onReply(JSONObject reply) {
		// The button is clickable again, so the user can retry after returning from the next
		// screen.
		activity.nextButton.setClickable(true);
		// One reply is read into two DTOs: BuyXingYeDTO for the order fields and BankCardDTO for
		// the holder fields.
		activity.buyInfo = reply.toJavaObject(BuyXingYeDTO.class);
		activity.bankInfo = reply.toJavaObject(BankCardDTO.class);
		activity.saveUserInfo();
		Bundle b = new Bundle();
		b.putString("cardNumber", activity.cardNumber);
		b.putString("mobile", activity.mobile);
		b.putString("thirdOtherNo", activity.buyInfo.getThirdOtherNo());
		// effectiveTime arrives as a string; anything that is not an integer makes parseInt throw
		// NumberFormatException here.
		b.putInt("maxTime", Integer.parseInt(activity.buyInfo.getEffectiveTime()));
		b.putLong("id", activity.customerId);
		// prefilled tells the next screen whether the name and ID were already known.
		b.putBoolean("hasMessage", activity.prefilled);
		b.putString("name", activity.cardHolder);
		b.putString("idno", activity.certificateCode);
		Intent intent = new Intent(activity, BindXingYeActivity.class);
		intent.putExtras(b);
		// Request code 1, so this screen can react when the code screen returns.
		activity.startActivityForResult(intent, 1);
	}
}
