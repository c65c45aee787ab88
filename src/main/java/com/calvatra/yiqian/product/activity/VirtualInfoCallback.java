package com.calvatra.yiqian.product.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.dto.BankCardDTO;
import com.calvatra.yiqian.product.dto.SurrenderInfoDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

import java.util.ArrayList;

/**
 * Reply to SurrenderVirtualActivity's surrender info {resultCode, resultMessage, ...SurrenderInfoDTO, bankList,
 * ebizCodeList}: keeps the info, the amount paid out (the value less the invested principal) and
 * the cards to receive it, then shows them.
 */
class VirtualInfoCallback extends HttpModelHandler<String> {

	private final SurrenderVirtualActivity activity;

	VirtualInfoCallback(SurrenderVirtualActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onSuccess(String body, Response res) {
		JSONObject reply = JSON.parseObject(body);
		if (!"0".equals(reply.getString("resultCode"))) {
			AndroidUtil.showToast(activity, reply.getString("resultMessage"));
			return;
		}
		activity.surrenderInfo = reply.toJavaObject(SurrenderInfoDTO.class);
		activity.applyMoney = activity.surrenderInfo.getTotalValue()
				.subtract(activity.surrenderInfo.getInvestAmount()).toPlainString();
		activity.bankList = parseCards(reply.getJSONArray("bankList"));
		activity.bankCardList = parseCards(reply.getJSONArray("ebizCodeList"));
		activity.requestAppConfig();
	}

	private static ArrayList<BankCardDTO> parseCards(JSONArray cards) {
		return cards == null || cards.isEmpty() ? null : new ArrayList<>(cards.toJavaList(BankCardDTO.class));
	}

	@Override
	protected void onFailure(HttpException e, Response res) {
		AndroidUtil.showToast(activity, "网络异常，请稍后再试");
	}
}
