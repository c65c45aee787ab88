package com.calvatra.yiqian.customer.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.customer.dto.VirtualDTO;
import com.calvatra.yiqian.product.dto.AgreeMentDTO;

/**
 * Reply to MyVirtualActivity's privilege request {resultCode, resultMessage, ...VirtualDTO,
 * agreeMentDTO{agreeMentName, agreeMentHref}}: "0" fills the screen (requestAppConfig); else its
 * message shows.
 */
class VirtualInfoCallback extends ReplyHandler {

	private final MyVirtualActivity activity;

	VirtualInfoCallback(MyVirtualActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	void onReply(JSONObject reply) {
		activity.virtualInfo = reply.toJavaObject(VirtualDTO.class);
		activity.agreementInfo = reply.toJavaObject(AgreeMentDTO.class);
		activity.requestAppConfig();
	}
}
