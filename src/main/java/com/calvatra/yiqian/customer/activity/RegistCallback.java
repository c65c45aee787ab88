/*
 * Handles a registration reply. It maps the whole reply into customerInfo and saves the user and
 * session. Then it either shows the activity popup and leaves the screen open, or opens gesture
 * setup and finishes with RESULT_OK.
 */
package com.calvatra.yiqian.customer.activity;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import com.calvatra.yiqian.customer.dto.CustomerInfoDTO;
import com.calvatra.yiqian.util.AndroidUtil;

/**
 * Reply to RegistActivity's registration {resultCode, resultMessage, ...CustomerInfoDTO}: "0" saves
 * the new user (logged in) and the session, then shows the activity popup (activityResultMap
 * resultCode "1") or, as the popup's end does, offers the gesture password (HandPwdCreateActivity)
 * and closes registration with RESULT_OK. Any other answer shows its message.
 */
class RegistCallback extends ReplyHandler<RegistActivity> {

	RegistCallback(RegistActivity activity) {
		super(activity, activity.registButton);
	}

	@Override
	protected void onReply(JSONObject reply) {
		activity.registButton.setClickable(true);
		// Mapping the whole reply keeps every field, including the nested activity result map read
		// below.
		activity.customerInfo = reply.toJavaObject(CustomerInfoDTO.class);
		// The user and session are saved before the branch, so both the popup path and the direct
		// path leave the user logged in.
		activity.saveUserInfo();
		activity.saveSid();
		CustomerInfoDTO popup = activity.customerInfo.getActivityResultMap();
		// Only an activityResultMap that exists and carries resultCode "1" shows the popup; a
		// missing map or any other code goes straight on.
		if (popup != null && "1".equals(popup.getResultCode())) {
			// popShow is kept in popActivityId before the popup opens, so the popup's handlers can
			// read it later.
			activity.popActivityId = popup.getPopShow();
			activity.showPopup(popup.getPopForm());
			// The popup path returns with the screen still open; the toast, gesture setup and
			// finish below are skipped here.
			return;
		}
		AndroidUtil.showToast(activity, "注册成功");
		activity.startActivity(new Intent(activity, HandPwdCreateActivity.class));
		// The result is set before finish, so the screen that started registration receives
		// RESULT_OK.
		activity.setResult(RegistActivity.RESULT_OK);
		activity.finish();
	}
}
