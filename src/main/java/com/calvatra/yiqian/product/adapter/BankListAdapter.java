/*
 * Backs a list with one row per bank card plus one trailing add-card row. getItem returns null for
 * that last position, and getView uses null as its signal to draw the add-card label and icon.
 * Every other row shows the bank name with the card's tail in brackets and a bank icon loaded by
 * URL. getView reuses convertView when one is given, so each row is refilled on every bind.
 */
package com.calvatra.yiqian.product.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.common.config.ImageUrlBuilder;
import com.calvatra.yiqian.dto.BankCardDTO;

import java.util.ArrayList;

/**
 * The rows of the bank card picker popup (buy_select) of the Buy* screens and SurrenderVirtualActivity:
 * each bound card with its bank icon, name and tail number, then one last row to add a card (its
 * position is the number of cards). The screen's item click listener handles a row.
 */
public class BankListAdapter extends BaseAdapter {

	private final Activity activity;
	private final ArrayList<BankCardDTO> cards;
	private final LayoutInflater inflater;

	public BankListAdapter(Activity activity, ArrayList<BankCardDTO> cards, ArrayList<BankCardDTO> ebizCodeList,
			LayoutInflater inflater, PopupWindow popup) {
		this.activity = activity;
		this.cards = cards;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		// A null list counts as empty and leaves only the add-card row; for example, 2 cards give
		// 3 rows at positions 0 to 2.
		return (cards == null ? 0 : cards.size()) + 1;
	}

	@Override
	public Object getItem(int position) {
		// The last position (count minus one) returns null without touching cards, so a null list
		// with its single row at position 0 is handled too.
		return position < getCount() - 1 ? cards.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : inflater.inflate(R.layout.buy_select_item, parent, false);
		ImageView icon = (ImageView) row.findViewById(R.id.select_item_icon);
		TextView name = (TextView) row.findViewById(R.id.select_item_name);
		BankCardDTO card = (BankCardDTO) getItem(position);
		if (card == null) {
			name.setText("添加银行卡");
			icon.setImageResource(R.drawable.add_bank);
		} else {
			name.setText(card.getBankName() + "(" + card.getCardBookCodeSub() + ")");
			// The icon file name is the bank code plus ".png". DiskCacheStrategy.ALL keeps both
			// the fetched image and its resized form on disk.
			Glide.with(activity).load(ImageUrlBuilder.buildBankIcon(card.getBankCode() + ".png", activity))
					.diskCacheStrategy(DiskCacheStrategy.ALL).into(icon);
		}
		return row;
	}
}
