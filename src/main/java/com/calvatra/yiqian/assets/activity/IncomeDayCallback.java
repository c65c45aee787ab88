/*
 * Each reply builds a fresh day list and adapter for IncomeDayActivity and switches the no-data
 * image by whether any rows came back. A refusal first runs the base refusal handling and then
 * shows that image.
 */
package com.calvatra.yiqian.assets.activity;

import android.view.View;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.assets.adapter.IncomeDayAdapter;
import com.calvatra.yiqian.assets.dto.IncomeDateDTO;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import java.util.ArrayList;

/**
 * Reply to IncomeDayActivity's day {resultList: [IncomeDateDTO]}: the day's income per product, or the
no-data image when there is none.
 */
class IncomeDayCallback extends ReplyHandler<IncomeDayActivity> {

	IncomeDayCallback(IncomeDayActivity activity) {
		super(activity);
	}

	@Override
	protected void onReply(JSONObject reply) {
		// A new list on every reply, so a repeated request replaces the day's rows instead of
		// adding to the old ones.
		activity.incomeDates = new ArrayList<IncomeDateDTO>();
		// A missing resultList leaves the list empty, and the visibility check below then turns
		// the no-data image on.
		if (reply.getJSONArray("resultList") != null) {
			activity.incomeDates.addAll(reply.getJSONArray("resultList").toJavaList(IncomeDateDTO.class));
		}
		activity.adapter = new IncomeDayAdapter(activity.incomeDates, activity.getLayoutInflater(), activity);
		activity.incomeList.setAdapter(activity.adapter);
		activity.noDataImage.setVisibility(activity.incomeDates.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onRefused(String message) {
		super.onRefused(message);
		// Runs after the base handling so that a refused request still leaves the empty state
		// showing.
		activity.noDataImage.setVisibility(View.VISIBLE);
	}
}
