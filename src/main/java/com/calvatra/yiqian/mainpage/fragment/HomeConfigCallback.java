/*
 * Handles the home tab's home config reply. It reads the home block nested in the reply's text and
 * writes its show text, text colour and URL into the "quary" preferences. Failures and incomplete
 * replies write nothing.
 */
package com.calvatra.yiqian.mainpage.fragment;

import com.calvatra.yiqian.common.dto.QuaryDTO;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

/**
 * Reply to the home tab's home config (QuaryDTO): the home text block (homePageText) is saved
 * where the tab reads it (quary homeText, homeTextColor, homeUrl).
 */
class HomeConfigCallback extends HttpModelHandler<QuaryDTO> {

	private final FragmentHome fragment;

	HomeConfigCallback(FragmentHome fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onSuccess(QuaryDTO data, Response res) {
		// Stops when either level of nesting is missing, or when the fragment has left its
		// activity, so nothing is written from a detached fragment.
		if (data.getText() == null || data.getText().getHomePageText() == null || !fragment.isAdded()) {
			return;
		}
		// The home block is itself a QuaryDTO nested inside the text part.
		QuaryDTO home = data.getText().getHomePageText();
		PreferenceHelper quary = PreferenceHelper.open(fragment.activity, "quary");
		quary.put("homeText", home.getShowText());
		quary.put("homeTextColor", home.getTextColor());
		quary.put("homeUrl", home.getUrl());
	}

	/**
	 * A failure leaves the saved values as they were, so the tab keeps reading the last ones it
	 * got.
	 */
	@Override
	protected void onFailure(HttpException e, Response res) {
	}
}
