/*
 * Handles the home tab's product list reply, given as raw JSON text. It hands the JSON to the
 * fragment for display, and saves it only when HomeCache can read it.
 */
package com.calvatra.yiqian.mainpage.fragment;

import com.calvatra.yiqian.common.util.HomeCache;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

/**
 * Reply to the home tab's product list: shown, and kept as the home cache when it is a success;
 * without an answer the cached list is shown.
 */
class ProductListCallback extends HttpModelHandler<String> {

	private final FragmentHome fragment;

	ProductListCallback(FragmentHome fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onSuccess(String json, Response res) {
		if (!fragment.isAdded()) {
			return;
		}
		// HomeCache.read serves as the check here: a reply it cannot read is still handed on but
		// is not saved, so a good cache is not replaced by a bad one.
		if (HomeCache.read(json, fragment.activity) != null) {
			fragment.saveHomeJson(json);
		}
		fragment.handleProductList(json);
	}

	@Override
	protected void onFailure(HttpException e, Response res) {
		if (fragment.isAdded()) {
			// null is passed instead of JSON, and the fragment must handle that case; a detached
			// fragment is skipped.
			fragment.handleProductList(null);
		}
	}
}
