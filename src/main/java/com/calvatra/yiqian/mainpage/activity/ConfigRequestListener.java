/*
 * Handles the last reply in the splash screen's startup request chain. On success the WebviewDTO
 * is put on the activity and saved. On either outcome control then goes to routeAfterSplash, so
 * the splash moves on even when this request fails.
 */
package com.calvatra.yiqian.mainpage.activity;

import com.calvatra.yiqian.common.dto.WebviewDTO;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

/**
 * Reply to the splash's web config request (WebviewDTO): saved; answered or not, the splash then
 * chooses the next page.
 */
class ConfigRequestListener extends HttpModelHandler<WebviewDTO> {

	private final SplashActivity activity;

	ConfigRequestListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onSuccess(WebviewDTO data, Response res) {
		activity.webData = data;
		activity.saveWebData();
		activity.routeAfterSplash();
	}

	@Override
	protected void onFailure(HttpException e, Response res) {
		// Nothing is saved on failure, so the stored web config is left as it was.
		activity.routeAfterSplash();
	}
}
