/*
 * Fills the activating page through the same cards parser as the bound page.
 */
package com.calvatra.yiqian.bindcard.activity;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.bindcard.adapter.BankCardAdapter;
import com.calvatra.yiqian.bindcard.dto.BankListDTO;
import com.calvatra.yiqian.common.activity.ReplyHandler;

/**
 * Reply to MyBankCardActivity's activating-card list (cards waiting for the micro-deposit check),
 * shaped like the bound list's: fills the second page's list, whose rows open the amount check,
 * or shows its empty view.
 */
class UnboundCardCallback extends ReplyHandler<MyBankCardActivity> {

	UnboundCardCallback(MyBankCardActivity activity) {
		super(activity);
	}

	@Override
	protected void onReply(JSONObject reply) {
		// A null responseObject yields an empty list here as well.
		activity.activatingCards = BankCardListCallback.cards(reply.toJavaObject(BankListDTO.class));
		boolean empty = activity.activatingCards.isEmpty();
		// The empty view and the divider always switch opposite to each other.
		activity.activatingEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
		activity.activatingLine.setVisibility(empty ? View.GONE : View.VISIBLE);
		// Unlike the bound page, an adapter is set even when the list is empty, and with true its
		// rows show the state notice.
		BankCardAdapter adapter = new BankCardAdapter(activity, activity.activatingCards, true);
		activity.activatingList.setAdapter(adapter);
		// The adapter is also the click listener, so a tap opens the amount check for that card.
		activity.activatingList.setOnItemClickListener(adapter);
	}
}
