/*
 * Completes the account merge on AuthMobileActivity: the accepted answer becomes customerInfo and
 * is saved as the user, then the popup data decides between showing the popup and finishing.
 */
package com.calvatra.yiqian.customer.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import com.calvatra.yiqian.customer.dto.CustomerInfoDTO;
import com.calvatra.yiqian.util.AndroidUtil;

/**
 * Reply to AuthMobileActivity's merge {resultCode, resultMessage, ...CustomerInfoDTO of the account
 * merged into}: "0" saves that user (logged in), then shows the activity popup (activityResultMap
 * resultCode "1") or says so and closes the screen with RESULT_OK; any other answer shows its
 * message.
 */
class MergeCallback extends ReplyHandler<AuthMobileActivity> {

	MergeCallback(AuthMobileActivity activity) {
		super(activity, activity.mergeButton);
	}

	@Override
	protected void onReply(JSONObject reply) {
		// Freed before either branch, so the button works again whether the popup shows or the
		// screen closes.
		activity.mergeButton.setClickable(true);
		activity.customerInfo = reply.toJavaObject(CustomerInfoDTO.class);
		activity.saveUserInfo();
		CustomerInfoDTO popup = activity.customerInfo.getActivityResultMap();
		if (popup != null && "1".equals(popup.getResultCode())) {
			// popShow goes to pageUrl here, where the login screens use pageId or pageKey.
			activity.pageUrl = popup.getPopShow();
			activity.showPopup(popup.getPopForm());
			return;
		}
		AndroidUtil.showToast(activity, "认证成功");
		activity.setResult(AuthMobileActivity.RESULT_OK);
		activity.finish();
	}
}
