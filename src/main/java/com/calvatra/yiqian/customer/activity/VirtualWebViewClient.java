/*
 * Gives MyVirtualActivity's web view the shared PageWebViewClient behaviour.
 */
package com.calvatra.yiqian.customer.activity;

import com.calvatra.yiqian.common.activity.PageWebViewClient;

/**
 * MyVirtualActivity's web view: links open in the view itself.
 */
class VirtualWebViewClient extends PageWebViewClient {

	/**
	 * The activity argument is not used.
	 */
	VirtualWebViewClient(MyVirtualActivity activity) {
	}
}
