/*
 * Handles the reply to BaseActivity's config request: it stores the reply in activity.query for
 * the dialog's listeners and decides whether the update dialog appears.
 */
package com.calvatra.yiqian.common.activity;

import com.calvatra.yiqian.common.dto.QuaryDTO;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

/**
 * Reply to BaseActivity's config request: a newer Android version (upd.versionAndroid above the
 * app's versionCode) brings up the update dialog.
 */
class ConfigLoadCallback extends HttpModelHandler<QuaryDTO> {

	private final BaseActivity activity;

	ConfigLoadCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onSuccess(QuaryDTO data, Response res) {
		// Stored before the check, so the dialog's buttons read the same reply that opened it.
		activity.query = data;
		// The isFinishing check keeps a dialog off a screen that is already closing; for example,
		// versionAndroid 12 against versionCode 11 shows it, but 11 against 11 does not.
		if (data != null && data.getUpd() != null && data.getUpd().getVersionAndroid() > activity.versionCode
				&& !activity.isFinishing()) {
			activity.showConfirmDialog();
		}
	}

	/**
	 * A failed config request is dropped: query keeps its earlier value and no dialog appears.
	 */
	@Override
	protected void onFailure(HttpException e, Response res) {
	}
}
