package com.calvatra.yiqian.customer.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.customer.dto.VirtualDTO;
import com.calvatra.yiqian.product.dto.AgreeMentDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

/**
 * Reply to MyVirtualActivity's privilege request {resultCode, resultMessage, ...VirtualDTO,
 * agreeMentDTO{agreeMentName, agreeMentHref}}: "0" fills the screen (requestAppConfig); else its
 * message shows.
 */
class VirtualInfoCallback extends HttpModelHandler<String> {

	private final MyVirtualActivity activity;

	VirtualInfoCallback(MyVirtualActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onSuccess(String body, Response res) {
		JSONObject reply = JSON.parseObject(body);
		if (!"0".equals(reply.getString("resultCode"))) {
			AndroidUtil.showToast(activity, reply.getString("resultMessage"));
			return;
		}
		activity.virtualInfo = reply.toJavaObject(VirtualDTO.class);
		activity.agreementInfo = reply.toJavaObject(AgreeMentDTO.class);
		activity.requestAppConfig();
	}

	@Override
	protected void onFailure(HttpException e, Response res) {
		AndroidUtil.showToast(activity, "网络异常，请稍后再试");
	}
}
