/*
 * Records the tapped trade's order number on TradeDetailActivity and picks one of two lookups by
 * tradeType. SurrenderResponseHandler and OrderDetailResponseHandler handle their replies.
 */
package com.calvatra.yiqian.assets.activity;

import android.view.View;
import android.widget.AdapterView;
import com.calvatra.yiqian.assets.dto.TradeDetailDTO;

/**
 * A tap on a trade of TradeDetailActivity: a surrender (tradeType "2") opens its record, a purchase its
order detail.
 */
class TradeItemClickListener implements AdapterView.OnItemClickListener {

	private final TradeDetailActivity activity;

	TradeItemClickListener(TradeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object row = parent.getItemAtPosition(position);
		if (!(row instanceof TradeDetailDTO)) {
			return;
		}
		// Stored before either load is asked for, whichever branch runs.
		activity.orderNo = ((TradeDetailDTO) row).getOrderNo();
		// Comparing from the literal sends a null tradeType to the order-detail branch, as it does
		// every value other than "2".
		if ("2".equals(((TradeDetailDTO) row).getTradeType())) {
			activity.loadSurrender();
		} else {
			activity.loadOrderDetail();
		}
	}
}
