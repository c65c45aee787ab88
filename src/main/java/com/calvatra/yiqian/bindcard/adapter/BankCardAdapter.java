/*
 * Serves one list row per BankCardDTO for both card pages, reusing recycled rows. The activating
 * flag chooses between the two pages' behaviour: it shows each row's state notice. A click opens
 * BindMoneyConfirmActivity, but only on the list where the adapter is set as the item click
 * listener. The list is held by reference, so changes to it show after the next data change
 * notice.
 */
package com.calvatra.yiqian.bindcard.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.bindcard.activity.BindMoneyConfirmActivity;
import com.calvatra.yiqian.common.config.ImageUrlBuilder;
import com.calvatra.yiqian.dto.BankCardDTO;

import java.util.List;

/**
 * Rows of MyBankCardActivity's card pages: bank icon, bank name and the card's tail. On the
 * activating page a row also asks for the micro-deposit amount and a tap opens its check.
 */
public class BankCardAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private final Activity activity;
	private final List<BankCardDTO> cards;
	/**
	 * True on the activating page; it shows the state notice on every row.
	 */
	private final boolean activating;

	public BankCardAdapter(Activity activity, List<BankCardDTO> cards, boolean activating) {
		this.activity = activity;
		this.cards = cards;
		this.activating = activating;
	}

	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable once the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, so every field below is set again to clear the old
		// card's values.
		View row = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.my_card_item, parent, false);
		BankCardDTO card = cards.get(position);
		((TextView) row.findViewById(R.id.my_card_name)).setText(card.getBankName());
		((TextView) row.findViewById(R.id.my_card_tail)).setText("尾号" + card.getCardBookCodeSub());
		row.findViewById(R.id.my_card_state).setVisibility(activating ? View.VISIBLE : View.GONE);
		// The icon URL is built from the bank code plus ".png", and DiskCacheStrategy.ALL keeps
		// the image on disk for reuse.
		Glide.with(activity).load(ImageUrlBuilder.buildBankIcon(card.getBankCode() + ".png", activity))
				.diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView) row.findViewById(R.id.my_card_icon));
		return row;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BankCardDTO card = cards.get(position);
		Intent intent = new Intent(activity, BindMoneyConfirmActivity.class);
		intent.putExtra("bank", card.getBankName());
		intent.putExtra("bankCode", card.getBankCode());
		// The card's id goes in as activatecardId, the key for the card whose amount is being
		// checked.
		intent.putExtra("activatecardId", card.getId());
		activity.startActivity(intent);
	}
}
