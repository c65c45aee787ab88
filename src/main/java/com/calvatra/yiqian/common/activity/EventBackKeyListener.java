/*
 * Back-key handler for WebviewEventActivity that reuses BackKeyListener's history behaviour on
 * that screen's web view.
 */
package com.calvatra.yiqian.common.activity;

/**
 * Back in WebviewEventActivity's page goes back a page while there is one, as in WebviewActivity's.
 */
class EventBackKeyListener extends BackKeyListener {

	EventBackKeyListener(WebviewEventActivity activity) {
		super(activity.webView);
	}
}
