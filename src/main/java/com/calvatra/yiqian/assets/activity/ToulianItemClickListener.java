/*
 * Saves the tapped row's order number on AssetsToulianActivity and then requests that order's
 * detail. ToulianOrderDetailCallback handles the reply.
 */
package com.calvatra.yiqian.assets.activity;

import android.view.View;
import android.widget.AdapterView;

/** A tap on an order row of AssetsToulianActivity: looks the order up by its number. */
class ToulianItemClickListener implements AdapterView.OnItemClickListener {

	private final AssetsToulianActivity activity;

	ToulianItemClickListener(AssetsToulianActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String orderNo = HoldingListSupport.orderNoAt(parent, position);
		// When no order number comes back for the row, nothing is requested and the stored number
		// is unchanged.
		if (orderNo != null) {
			activity.orderNo = orderNo;
			activity.requestOrderDetail();
		}
	}
}
