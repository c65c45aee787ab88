/*
 * Stores the tapped row's order number on AssetsInsuranceActivity and then asks for that order's
 * detail. InsuranceOrderDetailCallback handles the reply.
 */
package com.calvatra.yiqian.assets.activity;

import android.view.View;
import android.widget.AdapterView;

/** A tap on an order row of AssetsInsuranceActivity: looks the order up by its number. */
class InsuranceItemClickListener implements AdapterView.OnItemClickListener {

	private final AssetsInsuranceActivity activity;

	InsuranceItemClickListener(AssetsInsuranceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String orderNo = HoldingListSupport.orderNoAt(parent, position);
		// A null order number starts no request and leaves the stored number as it was.
		if (orderNo != null) {
			activity.orderNo = orderNo;
			activity.requestOrderDetail();
		}
	}
}
