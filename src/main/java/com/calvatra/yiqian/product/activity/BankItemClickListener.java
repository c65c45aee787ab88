/*
 * Bank card picker rows for the pension buy screen. Cards come from its buyInfo, and the chosen
 * card's book code and bank code go into the screen's fields.
 */
package com.calvatra.yiqian.product.activity;

import com.calvatra.yiqian.dto.BankCardDTO;

import java.util.ArrayList;

/** A row of BuyPensionActivity's bank card picker, which chooses the paying card: see BankPickListener. */
class BankItemClickListener extends BankPickListener {

	private final BuyPensionActivity activity;

	BankItemClickListener(BuyPensionActivity activity) {
		// 6 is the bindStatus written for the card-binding screens when the add row is tapped
		// here.
		super(activity, activity.popupWindow, activity.bankNameView, activity.bankIcon, 6);
		this.activity = activity;
	}

	@Override
	ArrayList<BankCardDTO> cards() {
		// Read on every click, so the list always matches the latest buyInfo.
		return activity.buyInfo.getCustomerBindCardInfoLst();
	}

	@Override
	void pick(BankCardDTO card) {
		activity.cardBookCode = card.getCardBookCode();
		activity.bankCode = card.getBankCode();
	}
}
