/*
 * Shared click handling for bank card picker rows. A subclass gives the card list and keeps the
 * chosen card; this class closes the popup and shows the card's name and icon. A tap past the last
 * card writes bindStatus into five static fields on the binding screens and opens
 * InputBankNumberActivity.
 */
package com.calvatra.yiqian.product.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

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
 * A row of a screen's bank card picker: a card becomes the screen's card (pick) and shows by name
 * and icon; the last row ("add card") starts binding a new one, whose screens then come back to the
 * screen that bindStatus names.
 */
abstract class BankPickListener implements AdapterView.OnItemClickListener {

	private final FragmentActivity activity;
	private final PopupWindow popup;
	private final TextView nameView;
	private final ImageView iconView;
	/**
	 * Code written into every binding screen when a new card is added; each subclass passes its
	 * own.
	 */
	private final int bindStatus;

	BankPickListener(FragmentActivity activity, PopupWindow popup, TextView nameView, ImageView iconView,
			int bindStatus) {
		this.activity = activity;
		this.popup = popup;
		this.nameView = nameView;
		this.iconView = iconView;
		this.bindStatus = bindStatus;
	}

	/** The cards listed; the row after them adds one. */
	abstract ArrayList<BankCardDTO> cards();

	/** Keeps the card chosen. */
	abstract void pick(BankCardDTO card);

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ArrayList<BankCardDTO> cards = cards();
		// Closed first, so the popup is gone on both branches.
		popup.dismiss();
		// With 2 cards, positions 0 and 1 pick a card and position 2 is the add row. A null list
		// treats every tap as add.
		if (cards == null || position == cards.size()) {
			// The same code goes into each binding screen's own static field, so it is in place
			// whichever of them the flow reaches.
			BindBankMessageActivity.bindStatus = bindStatus;
			BindMoneyStateActivity.pendingState = bindStatus;
			BindMoneyConfirmActivity.confirmStatus = bindStatus;
			BindXingYeActivity.statusCode = bindStatus;
			BindXingYeMobileActivity.bindMode = bindStatus;
			activity.startActivity(new Intent(activity, InputBankNumberActivity.class));
			return;
		}
		BankCardDTO card = cards.get(position);
		pick(card);
		// A bank name ABC and sub-code 1234 show as ABC(1234).
		nameView.setText(card.getBankName() + "(" + card.getCardBookCodeSub() + ")");
		// The icon URL is built from the bank code plus ".png"; DiskCacheStrategy.ALL keeps both
		// the source and the resized image on disk.
		Glide.with(activity).load(ImageUrlBuilder.buildBankIcon(card.getBankCode() + ".png", activity))
				.diskCacheStrategy(DiskCacheStrategy.ALL).into(iconView);
	}
}
