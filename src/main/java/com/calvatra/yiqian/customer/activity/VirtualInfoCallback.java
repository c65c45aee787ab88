/*
 * Handles the privilege principal reply. It maps the whole reply twice, once as VirtualDTO and
 * once as AgreeMentDTO, then fills the screen from both.
 */
package com.calvatra.yiqian.customer.activity;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import com.calvatra.yiqian.customer.dto.VirtualDTO;
import com.calvatra.yiqian.product.dto.AgreeMentDTO;

/**
 * Reply to MyVirtualActivity's privilege request {resultCode, resultMessage, ...VirtualDTO,
 * agreeMentDTO{agreeMentName, agreeMentHref}}: "0" fills the screen (showVirtualInfo); else its
 * message shows.
 */
class VirtualInfoCallback extends ReplyHandler<MyVirtualActivity> {

	VirtualInfoCallback(MyVirtualActivity activity) {
		super(activity);
	}

	@Override
	protected void onReply(JSONObject reply) {
		activity.virtualInfo = reply.toJavaObject(VirtualDTO.class);
		// The same reply object is mapped again, so agreement fields sit beside the VirtualDTO
		// fields; keys a type lacks are skipped.
		activity.agreementInfo = reply.toJavaObject(AgreeMentDTO.class);
		// Both fields are set before showVirtualInfo reads them.
		activity.showVirtualInfo();
	}
}
