/*
 * Handles the middle reply in the splash screen's request chain. The QuaryDTO is always put on the
 * activity but saved only when complete. The web config request then follows, and a failure routes
 * on straight away.
 */
package com.calvatra.yiqian.mainpage.activity;

import com.calvatra.yiqian.common.dto.QuaryDTO;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

/**
 * Reply to the splash's quary config request (QuaryDTO): a full one (texts, domains, bindcard) is
 * saved, then the web config is asked for. Without an answer the splash goes on with what it saved
 * before.
 */
class VersionRequestListener extends HttpModelHandler<QuaryDTO> {

	private final SplashActivity activity;

	VersionRequestListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onSuccess(QuaryDTO data, Response res) {
		activity.quaryData = data;
		// A partial reply is kept in memory but not saved, so the copy saved earlier is not
		// overwritten with missing parts.
		if (data.getText() != null && data.getDomain() != null && data.getBindcard() != null) {
			activity.saveQuaryData();
		}
		// Runs whether or not the reply was saved, so the chain always goes on to the web config.
		activity.requestWebConfig();
	}

	@Override
	protected void onFailure(HttpException e, Response res) {
		activity.routeAfterSplash();
	}
}
