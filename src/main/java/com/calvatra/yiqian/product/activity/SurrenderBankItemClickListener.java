/*
 * Fills in BankPickListener's two hooks for SurrenderVirtualActivity: cards supplies the list and
 * pick stores the chosen card's codes.
 */
package com.calvatra.yiqian.product.activity;

import com.calvatra.yiqian.dto.BankCardDTO;

import java.util.ArrayList;

/** A row of SurrenderVirtualActivity's bank card picker, which chooses the receiving card: see BankPickListener. */
class SurrenderBankItemClickListener extends BankPickListener {

	private final SurrenderVirtualActivity activity;

	SurrenderBankItemClickListener(SurrenderVirtualActivity activity) {
		super(activity, activity.bankPopup, activity.selectBankNameView, activity.selectBankIconView, 3);
		this.activity = activity;
	}

	@Override
	ArrayList<BankCardDTO> cards() {
		// Read on each call, so it reflects whatever VirtualInfoCallback last stored, including
		// null when that reply had no cards.
		return activity.bankList;
	}

	@Override
	void pick(BankCardDTO card) {
		activity.cardBookCode = card.getCardBookCode();
		activity.bankCode = card.getBankCode();
	}
}
