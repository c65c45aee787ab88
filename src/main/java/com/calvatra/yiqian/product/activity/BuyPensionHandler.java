/*
 * Handles the pension screen's order reply with BuySubmitCallback, passing the pension screen's
 * button, product type, product code and customer id, with flag 1.
 */
package com.calvatra.yiqian.product.activity;

/**
 * Reply to BuyPensionActivity's order: as BuySubmitCallback (the Xingye card's SMS payment, or the
 * result screen as an insurance with its revisit data).
 */
class BuyPensionHandler extends BuySubmitCallback {

	BuyPensionHandler(BuyPensionActivity activity) {
		super(activity, activity.buyButton, 1, activity.productType, activity.productCode, activity.customerId);
	}
}
