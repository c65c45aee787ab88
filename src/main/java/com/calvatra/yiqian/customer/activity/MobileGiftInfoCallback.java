/*
 * Builds the credit-amount buttons from the accepted gift answer and keeps the activity's
 * exchangeNum, exchangeAmount and amount in step with the chosen one. Each button's OptionClick
 * holds its index and calls back into choose.
 */
package com.calvatra.yiqian.customer.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import com.calvatra.yiqian.customer.dto.PointsInfoDTO;

import java.math.BigDecimal;

/**
 * Reply to MyPointsMobileActivity's gift request (phone credit) {resultCode, resultMessage, times,
 * array, selected}: one button per credit amount in yuan (array) below the mobile, the one at
 * "selected" chosen. Choosing one makes it the exchange's amount (exchangeNum) and shows the points
 * it takes, times points a yuan (amount). A refusal shows its message.
 */
class MobileGiftInfoCallback extends ReplyHandler<MyPointsMobileActivity> {

	MobileGiftInfoCallback(MyPointsMobileActivity activity) {
		super(activity);
	}

	@Override
	protected void onReply(JSONObject reply) {
		activity.pointsInfo = reply.toJavaObject(PointsInfoDTO.class);
		activity.optionLabels = activity.pointsInfo.getArray();
		activity.mobileLayout = (LinearLayout) activity.findViewById(R.id.mobile_amount_layout);
		// Cleared first so a repeated reply does not add a second row of buttons.
		activity.mobileLayout.removeAllViews();
		for (int i = 0; i < activity.optionLabels.length; i++) {
			Button option = new Button(activity);
			option.setText(activity.optionLabels[i] + "元");
			option.setBackgroundResource(R.drawable.point_fare_selector);
			option.setOnClickListener(new OptionClick(i));
			// Width 0 with weight 1 gives every button an equal share of the row.
			activity.mobileLayout.addView(option, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		// Expects a non-empty array and a selected index inside it, since optionLabels[index] is
		// read directly.
		choose(activity.pointsInfo.getSelected());
	}

	private void choose(int index) {
		for (int i = 0; i < activity.mobileLayout.getChildCount(); i++) {
			// Marks only the chosen child selected, which the selector background shows.
			activity.mobileLayout.getChildAt(i).setSelected(i == index);
		}
		activity.exchangeNum = activity.optionLabels[index];
		activity.exchangeAmount = activity.pointsInfo.getTimes().multiply(new BigDecimal(activity.exchangeNum));
		// Rounded away from zero: times 1.25 and option 30 give 37.5, shown as "38".
		activity.amount = activity.exchangeAmount.setScale(0, BigDecimal.ROUND_UP).toPlainString();
		activity.usePointsView.setText(activity.amount);
	}

	private class OptionClick implements View.OnClickListener {

		private final int index;

		OptionClick(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			choose(index);
		}
	}
}
