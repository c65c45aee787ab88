/*
 * Keeps IncomeTotalActivity's paged day list in step with replies. Each page goes to
 * HoldingListSupport.showPage with the activity's current page number and a page size of 30, and
 * then the total is shown. A refusal passes the page counter to HoldingListSupport.pageFailed, and
 * its result becomes the new counter.
 */
package com.calvatra.yiqian.assets.activity;

import android.view.View;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.assets.dto.IncomeDateDTO;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import java.util.ArrayList;

/**
 * Reply to IncomeTotalActivity's page {totalIncome, resultList: [IncomeDateDTO]}: the total and the page's
days, 30 a page.
 */
class IncomeTotalCallback extends ReplyHandler<IncomeTotalActivity> {

	IncomeTotalCallback(IncomeTotalActivity activity) {
		super(activity);
	}

	@Override
	protected void onReply(JSONObject reply) {
		// Stored before the list is touched, so showTotalIncome, which runs last, is called with
		// this reply's total already set.
		activity.totalIncome = reply.getBigDecimal("totalIncome");
		// A missing resultList becomes null rather than an empty list, and showPage receives that
		// null as it is.
		ArrayList<IncomeDateDTO> page = reply.getJSONArray("resultList") == null ? null
				: new ArrayList<IncomeDateDTO>(reply.getJSONArray("resultList").toJavaList(IncomeDateDTO.class));
		HoldingListSupport.showPage(activity.incomeDates, page, activity.currentPage, 30, activity.adapter,
				activity.incomeListView);
		activity.noDataImage.setVisibility(activity.incomeDates.isEmpty() ? View.VISIBLE : View.GONE);
		activity.showTotalIncome();
	}

	@Override
	protected void onRefused(String message) {
		super.onRefused(message);
		activity.currentPage = HoldingListSupport.pageFailed(activity.incomeListView, activity.currentPage);
	}
}
