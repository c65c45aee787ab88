/*
 * All page handling comes from PageWebViewClient, and nothing is added here.
 */
package com.calvatra.yiqian.assets.activity;

import com.calvatra.yiqian.common.activity.PageWebViewClient;

/**
 * Keeps the links of OrderToulianActivity's policy interest text inside the dialog.
 */
class ProtocolWebViewClient extends PageWebViewClient {

	ProtocolWebViewClient(OrderToulianActivity activity) {
	}
}
