/*
 * Web view client for WebviewEventActivity; the activity argument is not kept, and all behaviour
 * comes from PageWebViewClient.
 */
package com.calvatra.yiqian.common.activity;

/**
 * Keeps the links of WebviewEventActivity's page inside its web view, as in WebviewActivity's.
 */
class EventWebViewClient extends PageWebViewClient {

	EventWebViewClient(WebviewEventActivity activity) {
	}
}
