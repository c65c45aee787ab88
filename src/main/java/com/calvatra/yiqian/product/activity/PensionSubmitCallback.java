/*
 * Stores the application's trial result in SurrenderPensionActivity, then opens its confirm
 * dialog.
 */
package com.calvatra.yiqian.product.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import com.calvatra.yiqian.product.dto.SurrenderInfoDTO;

/**
 * Reply to SurrenderPensionActivity's surrender application {resultCode, resultMessage, ...SurrenderInfoDTO}:
 * keeps the trial (amount paid, fee, confirm message) and asks the user to confirm it.
 */
class PensionSubmitCallback extends ReplyHandler<SurrenderPensionActivity> {

	PensionSubmitCallback(SurrenderPensionActivity activity) {
		// Unlike the info reply's handler, this one also hands the surrender button to
		// ReplyHandler.
		super(activity, activity.surrenderButton);
	}

	@Override
	protected void onReply(JSONObject reply) {
		// This overwrites the info loaded earlier, so after this reply surrenderInfo holds the
		// trial.
		activity.surrenderInfo = reply.toJavaObject(SurrenderInfoDTO.class);
		activity.showConfirmDialog();
	}
}
