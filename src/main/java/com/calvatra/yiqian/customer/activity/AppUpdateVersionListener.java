/*
 * Handles the reply to MoreActivity's manual update check: it stores the reply in queryDto for the
 * dialog and tells the user the result either way.
 */
package com.calvatra.yiqian.customer.activity;

import com.calvatra.yiqian.common.dto.QuaryDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

/**
 * Reply to MoreActivity's update check (QuaryDTO): a newer Android version (upd.versionAndroid above
 * the app's versionCode) brings up the update dialog; else the app is said to be up to date.
 */
class AppUpdateVersionListener extends HttpModelHandler<QuaryDTO> {

	private final MoreActivity activity;

	AppUpdateVersionListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onSuccess(QuaryDTO data, Response res) {
		// Stored before the check, so the dialog's buttons read the same reply.
		activity.queryDto = data;
		// For example, versionAndroid 12 with versionCode2 11 opens the dialog; a null reply, a
		// missing upd or an equal version gives the up-to-date toast.
		if (data != null && data.getUpd() != null && data.getUpd().getVersionAndroid() > activity.versionCode2) {
			activity.showDialog();
		} else {
			AndroidUtil.showToast(activity, "已是最新版本");
		}
	}

	@Override
	protected void onFailure(HttpException e, Response res) {
		// Unlike the config check in BaseActivity, a failure here is shown to the user.
		AndroidUtil.showToast(activity, "网络异常，请稍后再试");
	}
}
