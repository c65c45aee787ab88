package com.calvatra.yiqian.product.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calvatra.yiqian.bindcard.activity.BindBankMessageActivity;
import com.calvatra.yiqian.bindcard.activity.BindMoneyConfirmActivity;
import com.calvatra.yiqian.bindcard.activity.BindMoneyStateActivity;
import com.calvatra.yiqian.bindcard.activity.BindXingYeActivity;
import com.calvatra.yiqian.bindcard.activity.BindXingYeMobileActivity;
import com.calvatra.yiqian.bindcard.activity.InputBankNumberActivity;
import com.calvatra.yiqian.common.config.ImageUrlBuilder;
import com.calvatra.yiqian.dto.BankCardDTO;

import java.util.ArrayList;

/**
 * A row of BuyCreditActivity's bank card picker: a card becomes the paying card; the last row ("add card")
 * starts binding a new one, whose screens then come back here.
 */
class BankSelectItemClickListener implements AdapterView.OnItemClickListener {

	private final BuyCreditActivity activity;

	BankSelectItemClickListener(BuyCreditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ArrayList<BankCardDTO> cards = activity.buyInfo.getCustomerBindCardInfoLst();
		activity.popupWindow.dismiss();
		if (cards == null || position == cards.size()) {
			BindBankMessageActivity.bindStatus = 2;
			BindMoneyStateActivity.pendingState = 2;
			BindMoneyConfirmActivity.confirmStatus = 2;
			BindXingYeActivity.statusCode = 2;
			BindXingYeMobileActivity.bindMode = 2;
			activity.startActivity(new Intent(activity, InputBankNumberActivity.class));
			return;
		}
		BankCardDTO card = cards.get(position);
		activity.cardBookCode = card.getCardBookCode();
		activity.bankCode = card.getBankCode();
		activity.bankNameView.setText(card.getBankName() + "(" + card.getCardBookCodeSub() + ")");
		Glide.with(activity).load(ImageUrlBuilder.buildBankIcon(card.getBankCode() + ".png", activity))
				.diskCacheStrategy(DiskCacheStrategy.ALL).into(activity.bankIcon);
	}
}
