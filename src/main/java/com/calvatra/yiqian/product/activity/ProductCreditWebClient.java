package com.calvatra.yiqian.product.activity;

import com.calvatra.yiqian.common.activity.PageWebViewClient;

/**
 * Keeps the links of a product screen's web page inside its web view: the Product* screens' detail
 * pages and BuySuccessActivity's revisit text.
 */
class ProductCreditWebClient extends PageWebViewClient {
}
