/*
 * Looks up the tapped row and acts only when it is an AssetListDTO, passing it with the activity's
 * cateCode to HoldingListSupport.openHolding, which picks the screen from the product type;
 * anything else, such as a header, is ignored.
 */
package com.calvatra.yiqian.assets.activity;

import android.view.View;
import android.widget.AdapterView;
import com.calvatra.yiqian.assets.dto.AssetListDTO;

/**
 * A tap on a holding of ProductFlexibleAssetsActivity: opens it on the screen of its type.
 */
class FinanceItemClickListener implements AdapterView.OnItemClickListener {

	private final ProductFlexibleAssetsActivity activity;

	FinanceItemClickListener(ProductFlexibleAssetsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object row = parent.getItemAtPosition(position);
		if (row instanceof AssetListDTO) {
			HoldingListSupport.openHolding(activity, (AssetListDTO) row, activity.cateCode);
		}
	}
}
