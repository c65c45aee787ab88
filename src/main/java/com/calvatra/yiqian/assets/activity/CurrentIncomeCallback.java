/*
 * Builds the income screen only once the reply arrives: the layout is set and the views bound
 * before any of them is used. The reply becomes the activity's currentIncome, rows are grouped by
 * category name for CurrentIncomeAdapter, and the rings are drawn last.
 */
package com.calvatra.yiqian.assets.activity;

import android.view.View;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.assets.adapter.CurrentIncomeAdapter;
import com.calvatra.yiqian.assets.dto.AssetListDTO;
import com.calvatra.yiqian.assets.dto.CurrentIncomeDTO;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reply to IncomeCurrentActivity's current income (CurrentIncomeDTO): the screen gets its layout, the
breakdown grouped by category and the rings; a failure shows the empty ring.
 */
class CurrentIncomeCallback extends ReplyHandler<IncomeCurrentActivity> {

	CurrentIncomeCallback(IncomeCurrentActivity activity) {
		super(activity);
	}

	@Override
	protected void onReply(JSONObject reply) {
		activity.setContentView(R.layout.income_current);
		activity.bindViews();
		activity.currentIncome = reply.toJavaObject(CurrentIncomeDTO.class);
		// A null list becomes an empty one, so the loop and the adapter always have a list to
		// read.
		if (activity.currentIncome.getAllList() == null) {
			activity.currentIncome.setAllList(new ArrayList<AssetListDTO>());
		}
		// LinkedHashMap keeps categories in first-seen order: rows A, B, A give group A with two
		// rows, then B with one.
		activity.incomeMap = new LinkedHashMap<String, List<AssetListDTO>>();
		for (AssetListDTO row : activity.currentIncome.getAllList()) {
			List<AssetListDTO> group = activity.incomeMap.get(row.getCateName());
			if (group == null) {
				group = new ArrayList<AssetListDTO>();
				activity.incomeMap.put(row.getCateName(), group);
			}
			group.add(row);
		}
		activity.adapter = new CurrentIncomeAdapter(activity.incomeMap, activity.getLayoutInflater());
		activity.incomeList.setAdapter(activity.adapter);
		activity.showIncomeRings();
	}

	@Override
	protected void onRefused(String message) {
		super.onRefused(message);
		activity.setContentView(R.layout.income_current);
		activity.bindViews();
		// With no data the ring is set to a full 100 percent with a maximum value of 0.
		activity.ring.setTargetPercent(100);
		activity.ring.setTargetMaxValue(0);
		activity.noDataImage.setVisibility(View.VISIBLE);
	}
}
