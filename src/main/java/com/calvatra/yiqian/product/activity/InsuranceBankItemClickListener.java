/*
 * Bank card picker rows for the insurance buy screen. Cards come from its buyInfo, and the chosen
 * card's book code and bank code go into the screen's fields.
 */
package com.calvatra.yiqian.product.activity;

import com.calvatra.yiqian.dto.BankCardDTO;

import java.util.ArrayList;

/** A row of BuyInsuranceActivity's bank card picker, which chooses the paying card: see BankPickListener. */
class InsuranceBankItemClickListener extends BankPickListener {

	private final BuyInsuranceActivity activity;

	InsuranceBankItemClickListener(BuyInsuranceActivity activity) {
		// 1 is the bindStatus written for the card-binding screens when the add row is tapped
		// here.
		super(activity, activity.selectPopup, activity.bankNameView, activity.bankIconView, 1);
		this.activity = activity;
	}

	@Override
	ArrayList<BankCardDTO> cards() {
		return activity.buyInfo.getCustomerBindCardInfoLst();
	}

	@Override
	void pick(BankCardDTO card) {
		activity.cardBookCode = card.getCardBookCode();
		activity.bankCode = card.getBankCode();
	}
}
