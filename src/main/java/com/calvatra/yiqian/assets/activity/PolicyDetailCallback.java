package com.calvatra.yiqian.assets.activity;

import android.view.View;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import com.calvatra.yiqian.util.AndroidUtil;

/**
 * Reply to OrderInsuranceActivity's revisit confirmation: the revisit row goes away.
 */
class PolicyDetailCallback extends ReplyHandler<OrderInsuranceActivity> {

	PolicyDetailCallback(OrderInsuranceActivity activity) {
		super(activity);
	}

	@Override
	protected void onReply(JSONObject reply) {
		activity.thirdLayout.setVisibility(View.GONE);
		AndroidUtil.showToast(activity, "回访确认成功");
	}
}
