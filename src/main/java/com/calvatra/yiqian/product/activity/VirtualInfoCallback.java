/*
 * Turns the surrender info reply into SurrenderVirtualActivity's state: the DTO, a derived amount
 * and two card lists, all set before showSurrenderInfo draws the screen.
 */
package com.calvatra.yiqian.product.activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import com.calvatra.yiqian.dto.BankCardDTO;
import com.calvatra.yiqian.product.dto.SurrenderInfoDTO;

import java.util.ArrayList;

/**
 * Reply to SurrenderVirtualActivity's surrender info {resultCode, resultMessage, ...SurrenderInfoDTO, bankList,
 * ebizCodeList}: keeps the info, the amount paid out (the value less the invested principal) and
 * the cards to receive it, then shows them.
 */
class VirtualInfoCallback extends ReplyHandler<SurrenderVirtualActivity> {

	VirtualInfoCallback(SurrenderVirtualActivity activity) {
		super(activity);
	}

	@Override
	protected void onReply(JSONObject reply) {
		activity.surrenderInfo = reply.toJavaObject(SurrenderInfoDTO.class);
		// Decimal subtraction kept as plain text without an exponent; for example a total value of
		// 1050.00 less 1000.00 invested gives "50.00".
		activity.applyMoney = activity.surrenderInfo.getTotalValue()
				.subtract(activity.surrenderInfo.getInvestAmount()).toPlainString();
		activity.bankList = parseCards(reply.getJSONArray("bankList"));
		// The second card list comes from the ebizCodeList key, not bankList.
		activity.bankCardList = parseCards(reply.getJSONArray("ebizCodeList"));
		activity.showSurrenderInfo();
	}

	private static ArrayList<BankCardDTO> parseCards(JSONArray cards) {
		// A missing or empty array gives null, not an empty list, so readers of both lists must
		// check for null.
		return cards == null || cards.isEmpty() ? null : new ArrayList<>(cards.toJavaList(BankCardDTO.class));
	}
}
