/*
 * A PageWebViewClient for the activity popup; the host passed in is neither stored nor used.
 */
package com.calvatra.yiqian.customer.activity;

import android.app.Activity;

import com.calvatra.yiqian.common.activity.PageWebViewClient;

/**
 * Keeps the links of the activity popup's page (LoginActivity, RegistActivity, the Auth* screens)
 * inside the popup.
 */
class LoginWebViewClient extends PageWebViewClient {

	LoginWebViewClient(Activity host) {
	}
}
