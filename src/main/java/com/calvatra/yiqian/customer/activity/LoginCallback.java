/*
 * Handles LoginActivity's login answer itself, on HttpModelHandler rather than ReplyHandler, so it
 * can count failures per login mode in LoginActivity's static passwordLoginState and
 * smsLoginState. route is shared with the authorisation and confirmation handlers, which pass a
 * null password.
 */
package com.calvatra.yiqian.customer.activity;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.customer.dto.CustomerInfoDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

/**
 * Reply to LoginActivity's login {resultCode, resultMessage, ...CustomerInfoDTO}: "0" saves the user
 * and the session, then shows the activity popup (activityResultMap resultCode "1": popForm is the
 * kind, popShow the HTML or the page key) or closes the screen. An account that still has a step to
 * pass goes to its screen ({@link #route}); any other answer shows its message and counts a failure
 * of the mode used; its state reaching 5 (the fourth) brings the image captcha.
 */
class LoginCallback extends HttpModelHandler<String> {

	private final LoginActivity activity;

	LoginCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onSuccess(String body, Response res) {
		activity.loginButton.setClickable(true);
		JSONObject reply = JSON.parseObject(body);
		// A routed step counts as success for both modes: both counters go back to 1.
		if (route(activity, reply, activity.password)) {
			LoginActivity.passwordLoginState = 1;
			LoginActivity.smsLoginState = 1;
			return;
		}
		if (!"0".equals(reply.getString("resultCode"))) {
			AndroidUtil.showToast(activity, reply.getString("resultMessage"));
			// An empty password marks an SMS login; each failure raises that mode's counter by
			// one, capped at 5: from 1, the fourth failure gives 5.
			if ("".equals(activity.password)) {
				LoginActivity.smsLoginState = Math.min(LoginActivity.smsLoginState + 1, 5);
			} else {
				LoginActivity.passwordLoginState = Math.min(LoginActivity.passwordLoginState + 1, 5);
			}
			// Called after the counter is raised, so it can see the new value.
			activity.restoreCodeVisibility();
			return;
		}
		LoginActivity.passwordLoginState = 1;
		LoginActivity.smsLoginState = 1;
		activity.customerInfo = reply.toJavaObject(CustomerInfoDTO.class);
		activity.saveUserInfo();
		activity.saveSid();
		CustomerInfoDTO popup = activity.customerInfo.getActivityResultMap();
		if (popup != null && "1".equals(popup.getResultCode())) {
			activity.pageKey = popup.getPopShow();
			activity.showPopup(popup.getPopForm());
			return;
		}
		AndroidUtil.showToast(activity, "登录成功");
		// resultPendingFlag is static and one-shot: RESULT_OK is set only when it is 1, and
		// clearing it keeps a later login from repeating it.
		if (LoginActivity.resultPendingFlag == 1) {
			LoginActivity.resultPendingFlag = 0;
			activity.setResult(Activity.RESULT_OK);
		}
		activity.finish();
	}

	@Override
	protected void onFailure(HttpException e, Response res) {
		// A network failure frees the button but counts no failure.
		activity.loginButton.setClickable(true);
		AndroidUtil.showToast(activity, "网络异常，请稍后再试");
	}

	/**
	 * The screen of the step that a login, authorisation or confirmation answer asks for, started
	 * for a result (request 1): "2" confirm the account's own mobile by SMS code and the password
	 * (AuthConfirmActivity mode 0, extras mobile, password), "3" authorise the login of the account
	 * found (AuthLoginActivity, extras id, name), "4" confirm a new mobile (AuthConfirmActivity mode 1,
	 * extra id), "5" merge into the account that holds the mobile (AuthMobileActivity, extras id,
	 * mainId, name), "6" an official account, to be registered again (AuthMergeActivity). False for
	 * any other answer.
	 */
	static boolean route(Activity host, JSONObject reply, String password) {
		String code = reply.getString("resultCode");
		Intent intent = new Intent();
		if ("2".equals(code) || "4".equals(code)) {
			// authMode is a static field of AuthConfirmActivity, so it is set before the start:
			// code "2" gives 0, "4" gives 1.
			AuthConfirmActivity.authMode = "2".equals(code) ? 0 : 1;
			intent.setClass(host, AuthConfirmActivity.class).putExtra("password", password);
		} else if ("3".equals(code)) {
			intent.setClass(host, AuthLoginActivity.class);
		} else if ("5".equals(code)) {
			intent.setClass(host, AuthMobileActivity.class).putExtra("mainId", reply.getLongValue("mainId"));
		} else if ("6".equals(code)) {
			intent.setClass(host, AuthMergeActivity.class);
		} else {
			return false;
		}
		// Every routed screen gets id, name and mobile; getLongValue gives 0 for a missing id, and
		// a missing mobile is sent as an empty string.
		intent.putExtra("id", reply.getLongValue("id")).putExtra("name", reply.getString("name"))
				.putExtra("mobile", reply.getString("mobile") == null ? "" : reply.getString("mobile"));
		// route never finishes the host; each caller decides that itself.
		host.startActivityForResult(intent, 1);
		return true;
	}
}
