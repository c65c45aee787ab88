/*
 * Stores the tapped row's order number on AssetsVirtualActivity and then asks for that order's
 * detail. VirtualOrderCallback handles the reply.
 */
package com.calvatra.yiqian.assets.activity;

import android.view.View;
import android.widget.AdapterView;

/** A tap on an order row of AssetsVirtualActivity: looks the order up by its number. */
class VirtualIncomeItemClickListener implements AdapterView.OnItemClickListener {

	private final AssetsVirtualActivity activity;

	VirtualIncomeItemClickListener(AssetsVirtualActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String orderNo = HoldingListSupport.orderNoAt(parent, position);
		// A null order number sends no request and keeps the previously stored number.
		if (orderNo != null) {
			activity.orderNo = orderNo;
			activity.requestOrderDetail();
		}
	}
}
