/*
 * Finishes the card bind once the bind-by-code request succeeds. The static helpers markBound and
 * finishBind are reused by the other bind paths. markBound sets a static flag on the screen that
 * started the flow, and finishBind adds the toast, the optional card list and the RESULT_OK close.
 */
package com.calvatra.yiqian.bindcard.activity;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import com.calvatra.yiqian.dto.BankCardDTO;
import com.calvatra.yiqian.product.activity.BuyCreditActivity;
import com.calvatra.yiqian.product.activity.BuyInsuranceActivity;
import com.calvatra.yiqian.product.activity.BuyPensionActivity;
import com.calvatra.yiqian.product.activity.BuyToulianActivity;
import com.calvatra.yiqian.product.activity.SurrenderVirtualActivity;
import com.calvatra.yiqian.util.AndroidUtil;

/**
 * Reply to BindBankMessageActivity's bind by SMS code {resultCode, resultMessage, cardHolder,
 * cardHolderStar, certificateCodeStar}: "0" keeps the holder's names for the user, tells the
 * screen that started the bind flow (bindStatus) and closes the flow with RESULT_OK.
 */
class BindCardCallback extends ReplyHandler<BindBankMessageActivity> {

	BindCardCallback(BindBankMessageActivity activity) {
		super(activity, activity.nextButton);
	}

	@Override
	protected void onReply(JSONObject reply) {
		// The same reply carries the holder's names, which saveUserInfo then stores.
		activity.bankInfo = reply.toJavaObject(BankCardDTO.class);
		activity.saveUserInfo();
		// bindStatus is a static field, so it holds whatever the last screen that opened the flow
		// set.
		finishBind(activity, BindBankMessageActivity.bindStatus);
	}

	/**
	 * Marks the screen that started the bind flow for a reload, by the flag it set before (1
	 * BuyInsurance, 2 BuyCredit, 3 SurrenderVirtual, 4 BuyToulian, 6 BuyPension); the account's
	 * flow (0, 5) shows the bound cards next.
	 */
	static void markBound(int status) {
		// Each screen reads its own static flag later to reload; several flags, one per screen,
		// can be set over time.
		switch (status) {
		case 1:
			BuyInsuranceActivity.refreshOnResume = true;
			break;
		case 2:
			BuyCreditActivity.needRefresh = true;
			break;
		case 3:
			SurrenderVirtualActivity.needRefresh = true;
			break;
		case 4:
			BuyToulianActivity.shouldReload = true;
			break;
		case 6:
			BuyPensionActivity.needRefresh = true;
			break;
		default:
			// Reached for 0, 5 and any other unknown value; it makes the card list open on the
			// bound page.
			MyBankCardActivity.selectedTab = 0;
			break;
		}
	}

	/**
	 * Ends a bind screen once the card is bound: marks the starter, opens my cards for the
	 * account's flow (5, from the pay password set up on the account page) and closes the bind
	 * screens below through RESULT_OK.
	 */
	static void finishBind(Activity activity, int status) {
		AndroidUtil.showToast(activity, "绑卡成功");
		markBound(status);
		// Only the account's flow (5) opens the card list, with bindFlag reset to 0 first.
		if (status == 5) {
			MyBankCardActivity.bindFlag = 0;
			activity.startActivity(new Intent(activity, MyBankCardActivity.class));
		}
		// RESULT_OK must be set before finish so the bind screens below close too.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
