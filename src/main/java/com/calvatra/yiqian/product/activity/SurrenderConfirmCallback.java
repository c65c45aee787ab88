/*
 * Shared by all surrender screens: the subclasses only bind an activity and its surrender button,
 * and onReply opens the result screen.
 */
package com.calvatra.yiqian.product.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;

/**
 * Reply to a surrender screen's confirmation {resultCode, resultMessage, issuedTime, timeT}: the
 * surrender is recorded, so its result screen opens; else the surrender button works again.
 */
class SurrenderConfirmCallback extends ReplyHandler<Activity> {

	SurrenderConfirmCallback(Activity activity, Button surrenderButton) {
		super(activity, surrenderButton);
	}

	@Override
	protected void onReply(JSONObject reply) {
		Intent intent = new Intent(activity, SurrenderSuccessActivity.class);
		// Both values travel as strings; a missing key puts null in the extra.
		intent.putExtra("issuedTime", reply.getString("issuedTime"));
		intent.putExtra("timeT", reply.getString("timeT"));
		activity.startActivity(intent);
		// finish closes the surrender screen, so going back does not return to it after the
		// surrender.
		activity.finish();
	}
}
