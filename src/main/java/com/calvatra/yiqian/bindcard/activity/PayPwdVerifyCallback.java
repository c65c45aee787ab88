/*
 * After the SMS code is verified, opens the new pay password screen.
 */
package com.calvatra.yiqian.bindcard.activity;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;

/**
 * Reply to PayPwdForgetActivity's check of the SMS code (and real name and ID) {resultCode,
 * resultMessage}: "0" opens the new pay password screen without the old one (flag 1) for a
 * result.
 */
class PayPwdVerifyCallback extends ReplyHandler<PayPwdForgetActivity> {

	PayPwdVerifyCallback(PayPwdForgetActivity activity) {
		super(activity, activity.submitButton);
	}

	@Override
	protected void onReply(JSONObject reply) {
		// Re-enabled so the user can submit again after returning.
		activity.submitButton.setClickable(true);
		Intent intent = new Intent(activity, PayPwdRememberActivity.class);
		// Flag 1 asks for the variant without the old password.
		intent.putExtra("flag", 1);
		// Request code 1 so this screen learns of RESULT_OK and can close too.
		activity.startActivityForResult(intent, 1);
	}
}
