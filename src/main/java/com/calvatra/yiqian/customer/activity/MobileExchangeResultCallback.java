/*
 * Only passes MyPointsMobileActivity's own exchangeButton to ExchangeResultCallback; all handling
 * is inherited.
 */
package com.calvatra.yiqian.customer.activity;

/**
 * Reply to MyPointsMobileActivity's exchange: as ExchangeResultCallback.
 */
class MobileExchangeResultCallback extends ExchangeResultCallback {

	MobileExchangeResultCallback(MyPointsMobileActivity activity) {
		super(activity, activity.exchangeButton);
	}
}
