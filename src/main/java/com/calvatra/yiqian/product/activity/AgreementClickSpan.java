/*
 * Clickable text span for one agreement name in a buy form. Each public constructor takes that
 * screen's agreement object, and the private constructor reads its list once. A click opens
 * WebviewActivity at the agreement at the stored index, with the span's name as the title.
 */
package com.calvatra.yiqian.product.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.calvatra.yiqian.common.activity.WebviewActivity;
import com.calvatra.yiqian.product.dto.AgreeMentDTO;

import java.util.ArrayList;

/**
 * An agreement name in the buy form of BuyCreditActivity, BuyInsuranceActivity,
 * BuyPensionActivity, BuyToulianActivity or BuyVirtualActivity: opens that agreement's page.
 */
class AgreementClickSpan extends ClickableSpan {

	private final Activity activity;
	private final ArrayList<AgreeMentDTO> agreements;
	private final String name;
	private final int index;

	AgreementClickSpan(BuyCreditActivity activity, String name, int index) {
		this(activity, activity.agreement, name, index);
	}

	AgreementClickSpan(BuyInsuranceActivity activity, String name, int index) {
		this(activity, activity.agreeMentInfo, name, index);
	}

	AgreementClickSpan(BuyPensionActivity activity, String name, int index) {
		this(activity, activity.agreeMentInfo, name, index);
	}

	AgreementClickSpan(BuyToulianActivity activity, String name, int index) {
		this(activity, activity.agreeMentInfo, name, index);
	}

	AgreementClickSpan(BuyVirtualActivity activity, String name, int index) {
		this(activity, activity.agreeMentInfo, name, index);
	}

	private AgreementClickSpan(Activity activity, AgreeMentDTO agreement, String name, int index) {
		this.activity = activity;
		// The list reference is read once here, so spans must be built after the screen has its
		// agreement data. A later replacement of the screen's agreement object is not seen.
		this.agreements = agreement.getAgreeMents();
		this.name = name;
		this.index = index;
	}

	@Override
	public void onClick(View widget) {
		// A static field, set before the activity starts so WebviewActivity reads 3 when it opens;
		// any other caller writing it changes it for everyone.
		WebviewActivity.type = 3;
		Intent intent = new Intent(activity, WebviewActivity.class);
		// The lookup is by index alone, which must be inside the list; name is used only as the
		// page title.
		intent.putExtra("url", agreements.get(index).getAgreeMentHref());
		intent.putExtra("title", name);
		activity.startActivity(intent);
	}
}
