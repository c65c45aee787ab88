/*
 * Object exposed to the event page's script; its one method starts the login flow from inside the
 * page.
 */
package com.calvatra.yiqian.common.activity;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.calvatra.yiqian.customer.activity.LoginActivity;

/**
 * The event page's bridge "yqJS": login() opens the login screen for a result (request 1), and a
 * login that succeeds closes the event page (WebviewEventActivity.onActivityResult), as the page
 * was opened with the login state of before.
 */
class JsBridge {

	private final WebviewEventActivity activity;

	JsBridge(WebviewEventActivity activity) {
		this.activity = activity;
	}

	/**
	 * The annotation is what lets page script call this method; methods without it stay hidden
	 * from the page.
	 */
	@JavascriptInterface
	public void login() {
		// This static flag on LoginActivity is set before the screen starts, so the login screen
		// sees it on launch.
		LoginActivity.resultPendingFlag = 1;
		activity.startActivityForResult(new Intent(activity, LoginActivity.class), 1);
	}
}
