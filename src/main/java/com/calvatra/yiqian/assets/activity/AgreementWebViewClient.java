/*
 * Takes all of its page handling from PageWebViewClient and adds no overrides of its own.
 */
package com.calvatra.yiqian.assets.activity;

import com.calvatra.yiqian.common.activity.PageWebViewClient;

/**
 * Keeps the links of OrderInsuranceActivity's policy interest text inside the dialog.
 */
class AgreementWebViewClient extends PageWebViewClient {

	AgreementWebViewClient(OrderInsuranceActivity activity) {
	}
}
