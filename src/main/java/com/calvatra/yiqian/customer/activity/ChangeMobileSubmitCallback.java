/*
 * Handles the accepted answer to the old mobile's code check by freeing submitButton and replacing
 * this screen with ChangeAuthActivity, which receives newMobile.
 */
package com.calvatra.yiqian.customer.activity;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;

/**
 * Reply to ChangeMobileActivity's check of the old mobile's code {resultCode, resultMessage}: "0"
 * goes on to confirm the new mobile (ChangeAuthActivity, extra mobile) in place of this screen; any
 * other answer shows its message.
 */
class ChangeMobileSubmitCallback extends ReplyHandler<ChangeMobileActivity> {

	ChangeMobileSubmitCallback(ChangeMobileActivity activity) {
		super(activity, activity.submitButton);
	}

	@Override
	protected void onReply(JSONObject reply) {
		activity.submitButton.setClickable(true);
		activity.startActivity(new Intent(activity, ChangeAuthActivity.class).putExtra("mobile", activity.newMobile));
		// Finishing after startActivity drops this screen from the back stack, so Back from
		// ChangeAuthActivity does not return to the old-mobile check.
		activity.finish();
	}
}
