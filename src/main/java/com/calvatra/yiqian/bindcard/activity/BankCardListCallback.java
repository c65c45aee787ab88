/*
 * Turns the bound-card reply into a DTO, then a card list, and shows either the list or the empty
 * view. The static cards helper is shared with UnboundCardCallback, so both pages parse alike.
 */
package com.calvatra.yiqian.bindcard.activity;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.bindcard.adapter.BankCardAdapter;
import com.calvatra.yiqian.bindcard.dto.BankListDTO;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import com.calvatra.yiqian.dto.BankCardDTO;

import java.util.ArrayList;

/**
 * Reply to MyBankCardActivity's bound-card list {resultCode, resultMessage, responseObject (the
 * cards as a JSON array in a string)}: fills the first page's list, or shows its empty view.
 */
class BankCardListCallback extends ReplyHandler<MyBankCardActivity> {

	BankCardListCallback(MyBankCardActivity activity) {
		super(activity);
	}

	@Override
	protected void onReply(JSONObject reply) {
		// bankList and boundCards stay on the activity for other code there to read.
		activity.bankList = reply.toJavaObject(BankListDTO.class);
		activity.boundCards = cards(activity.bankList);
		// With no cards, the divider is hidden, the empty view is shown and no new adapter is set.
		if (activity.boundCards.isEmpty()) {
			activity.boundLine.setVisibility(View.GONE);
			activity.showBoundEmptyView();
			return;
		}
		activity.boundEmptyView.setVisibility(View.GONE);
		activity.boundLine.setVisibility(View.VISIBLE);
		// false builds rows without the activating notice; no item click listener is set for this
		// page.
		activity.cardAdapter = new BankCardAdapter(activity, activity.boundCards, false);
		activity.boundList.setAdapter(activity.cardAdapter);
	}

	/** The cards that a list reply's responseObject holds. */
	static ArrayList<BankCardDTO> cards(BankListDTO list) {
		ArrayList<BankCardDTO> cards = new ArrayList<BankCardDTO>();
		// A null responseObject gives an empty list, never null, so callers can call isEmpty
		// directly.
		if (list.getResponseObject() != null) {
			// responseObject is a string holding a JSON array, so it is parsed a second time into
			// card objects.
			cards.addAll(JSON.parseArray(list.getResponseObject(), BankCardDTO.class));
		}
		return cards;
	}
}
