/*
 * Clickable part of MyVirtualActivity's text that opens the agreement in WebviewActivity.
 */
package com.calvatra.yiqian.customer.activity;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.calvatra.yiqian.common.activity.WebviewActivity;

/**
 * The agreement's name at the end of MyVirtualActivity's text: opens the agreement's page
 * (agreeMentHref) under its name.
 */
class AgreementSpan extends ClickableSpan {

	private final MyVirtualActivity activity;
	private final String name;

	AgreementSpan(MyVirtualActivity activity, String name) {
		this.activity = activity;
		this.name = name;
	}

	@Override
	public void onClick(View widget) {
		// WebviewActivity.type is a shared static that is set before the start so the new screen
		// can read it; the last screen to set it decides its value.
		WebviewActivity.type = 3;
		Intent intent = new Intent(activity, WebviewActivity.class);
		// agreementInfo and its agreement DTO must already be loaded when the span is clicked.
		intent.putExtra("url", activity.agreementInfo.getAgreeMentDTO().getAgreeMentHref());
		intent.putExtra("title", name);
		activity.startActivity(intent);
	}
}
