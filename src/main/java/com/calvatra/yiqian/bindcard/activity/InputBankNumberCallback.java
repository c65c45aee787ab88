/*
 * Takes the bank's answer for a typed card number and picks the bind screen from the reply's
 * recommendBindcardMode. It passes that screen the bank name, code and tail, plus the card number
 * and customer id. The real name and starred ID are read from the "user" preferences, where
 * earlier binds stored them.
 */
package com.calvatra.yiqian.bindcard.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.dto.BankCardDTO;

/**
 * Reply to InputBankNumberActivity's card number query {resultCode, resultMessage, bankName,
 * bankCode, cardBookCodeSub, recommendBindcardMode}: "0" opens the bind screen of the card's mode
 * ("3" Xingye's own SMS path, else the bind by SMS code) for a result, with the card and, when the
 * user's real name is known from an earlier bind, the name and starred ID, which then need no
 * input.
 */
class InputBankNumberCallback extends ReplyHandler<InputBankNumberActivity> {

	InputBankNumberCallback(InputBankNumberActivity activity) {
		super(activity, activity.nextButton);
	}

	@Override
	protected void onReply(JSONObject reply) {
		// Re-enabled so the user can enter another number after coming back.
		activity.nextButton.setClickable(true);
		BankCardDTO card = reply.toJavaObject(BankCardDTO.class);
		PreferenceHelper user = PreferenceHelper.getInstance(activity, "user");
		Bundle b = new Bundle();
		// An unknown name or ID goes in as null, and the next screen can test that to ask for
		// input.
		b.putString("name", known(user.getString("realName", null)));
		b.putString("idnoStar", known(user.getString("idnoStar", null)));
		b.putString("bank", card.getBankName());
		b.putString("bankSub", card.getCardBookCodeSub());
		b.putString("bankCode", card.getBankCode());
		b.putString("cardNumber", activity.cardNumber);
		b.putLong("id", activity.customerId);
		// The mode is read from the raw reply, not from the DTO; any value but "3" goes to the
		// bind by SMS code.
		Intent intent = new Intent(activity, "3".equals(reply.getString("recommendBindcardMode"))
				? BindXingYeMobileActivity.class : BindBankMessageActivity.class);
		intent.putExtras(b);
		// Request code 1 lets this screen react to the bind screen's RESULT_OK.
		activity.startActivityForResult(intent, 1);
	}

	/** A saved value, or null where none was saved ("-1" is the screens' "none"). */
	private static String known(String value) {
		// Treats null, empty and "-1" alike, so "-1" never reaches the bind screens as a name or
		// ID.
		return value == null || value.length() == 0 || "-1".equals(value) ? null : value;
	}
}
