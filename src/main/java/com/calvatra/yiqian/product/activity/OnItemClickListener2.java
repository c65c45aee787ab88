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
 * A row of SurrenderVirtualActivity's bank card picker: a card becomes the receiving card; the last row ("add card")
 * starts binding a new one, whose screens then come back here.
 */
class OnItemClickListener2 implements AdapterView.OnItemClickListener {

	private final SurrenderVirtualActivity activity;

	OnItemClickListener2(SurrenderVirtualActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ArrayList<BankCardDTO> cards = activity.bankList;
		activity.bankPopup.dismiss();
		if (cards == null || position == cards.size()) {
			BindBankMessageActivity.bindStatus = 3;
			BindMoneyStateActivity.pendingState = 3;
			BindMoneyConfirmActivity.confirmStatus = 3;
			BindXingYeActivity.statusCode = 3;
			BindXingYeMobileActivity.bindMode = 3;
			activity.startActivity(new Intent(activity, InputBankNumberActivity.class));
			return;
		}
		BankCardDTO card = cards.get(position);
		activity.cardBookCode = card.getCardBookCode();
		activity.bankCode = card.getBankCode();
		activity.selectBankNameView.setText(card.getBankName() + "(" + card.getCardBookCodeSub() + ")");
		Glide.with(activity).load(ImageUrlBuilder.buildBankIcon(card.getBankCode() + ".png", activity))
				.diskCacheStrategy(DiskCacheStrategy.ALL).into(activity.selectBankIconView);
	}
}
