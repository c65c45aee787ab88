/*
 * Opens the state screen with the card's tail once the micro-deposit request is accepted, then
 * ends the bind screen with RESULT_OK.
 */
package com.calvatra.yiqian.bindcard.activity;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;

/**
 * Reply to BindMoneyActivity's micro-deposit request {resultCode, resultMessage}: "0" means the
 * card now waits, activating, for the small transfer; the state screen tells the card's tail and
 * the bind screens close through RESULT_OK.
 */
class ApplyMoneyCallback extends ReplyHandler<BindMoneyActivity> {

	ApplyMoneyCallback(BindMoneyActivity activity) {
		super(activity, activity.applyButton);
	}

	@Override
	protected void onReply(JSONObject reply) {
		Intent intent = new Intent(activity, BindMoneyStateActivity.class);
		// bankSubName is the card's tail that the state screen shows.
		intent.putExtra("bankSub", activity.bankSubName);
		activity.startActivity(intent);
		// The result is set before finish so the screen below gets RESULT_OK and can close as
		// well.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
