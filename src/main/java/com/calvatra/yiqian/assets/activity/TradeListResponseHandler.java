/*
 * Passes each page of trades to HoldingListSupport.showPage with TradeDetailActivity's currentPage
 * and a page size of 10. It then switches the no-data view on the activity's trade list and calls
 * bindListListeners.
 */
package com.calvatra.yiqian.assets.activity;

import android.view.View;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.assets.dto.TradeDetailDTO;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import java.util.ArrayList;

/**
 * Reply to TradeDetailActivity's page {resultList: [TradeDetailDTO]}: the page's trades, 10 a page.
 */
class TradeListResponseHandler extends ReplyHandler<TradeDetailActivity> {

	TradeListResponseHandler(TradeDetailActivity activity) {
		super(activity);
	}

	@Override
	protected void onReply(JSONObject reply) {
		// A missing resultList is passed on as null, not as an empty page.
		ArrayList<TradeDetailDTO> page = reply.getJSONArray("resultList") == null ? null
				: new ArrayList<TradeDetailDTO>(reply.getJSONArray("resultList").toJavaList(TradeDetailDTO.class));
		HoldingListSupport.showPage(activity.trades, page, activity.currentPage, 10, activity.tradeAdapter,
				activity.listView);
		// Tested on activity.trades after showPage has run, not on the page just received.
		activity.noDataView.setVisibility(activity.trades.isEmpty() ? View.VISIBLE : View.GONE);
		// Called on every successful page, after the list has been updated.
		activity.bindListListeners();
	}

	@Override
	protected void onRefused(String message) {
		super.onRefused(message);
		// A refused page replaces currentPage with pageFailed's result for the list view and the
		// failed number.
		activity.currentPage = HoldingListSupport.pageFailed(activity.listView, activity.currentPage);
	}
}
