/*
 * Handles the first reply in the splash screen's request chain. A VersionDTO is put on the
 * activity and saved, and then the next request, requestQuaryConfig, is started. A failure ends
 * the chain at once and routes on.
 */
package com.calvatra.yiqian.mainpage.activity;

import com.calvatra.yiqian.common.dto.VersionDTO;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

/**
 * Reply to the splash's version request (VersionDTO): saved, then the quary config is asked for.
 * Without an answer the splash goes on with what it saved before.
 */
class QuaryRequestListener extends HttpModelHandler<VersionDTO> {

	private final SplashActivity activity;

	QuaryRequestListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onSuccess(VersionDTO data, Response res) {
		activity.versionData = data;
		activity.saveVersionData();
		// The next request starts only from here, so it runs only after a version reply has
		// arrived and been saved.
		activity.requestQuaryConfig();
	}

	@Override
	protected void onFailure(HttpException e, Response res) {
		activity.routeAfterSplash();
	}
}
