/*
 * Routes a tap on a my-assets category row: code "4" hands the product map and category code to
 * HoldingListSupport, codes "1" to "3" start a category page with extras, and any other code does
 * nothing.
 */
package com.calvatra.yiqian.assets.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.calvatra.yiqian.assets.activity.HoldingListSupport;
import com.calvatra.yiqian.assets.activity.ProductFlexibleAssetsActivity;
import com.calvatra.yiqian.assets.activity.ProductPensionAssetsActivity;
import com.calvatra.yiqian.assets.activity.ProductRegularAssetsActivity;
import com.calvatra.yiqian.assets.dto.MyAssetListDTO;

/**
 * A tap on a category of FragmentMyAssets, by its jumpCode: "1" flexible, "2" fixed-term and "3"
 * pension category pages; "4" a category of one product (proMap), opened on its own screen.
 */
class AssetItemClickListener implements AdapterView.OnItemClickListener {

	private final FragmentMyAssets fragment;

	AssetItemClickListener(FragmentMyAssets fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MyAssetListDTO category = (MyAssetListDTO) parent.getItemAtPosition(position);
		String jump = category.getJumpCode();
		// Putting the constant first in equals keeps a null jumpCode from throwing; it simply
		// matches nothing.
		if ("4".equals(jump)) {
			HoldingListSupport.openHolding(fragment.mainTabActivity, category.getProMap(), category.getCateCode());
			return;
		}
		Class<?> screen = "1".equals(jump) ? ProductFlexibleAssetsActivity.class
				: "2".equals(jump) ? ProductRegularAssetsActivity.class
				: "3".equals(jump) ? ProductPensionAssetsActivity.class : null;
		// Unknown or null codes end here, so the tap is silently ignored.
		if (screen == null) {
			return;
		}
		// The extra keys cateCode, cateName and id must match what the category pages read.
		Bundle b = new Bundle();
		b.putString("cateCode", category.getCateCode());
		b.putString("cateName", category.getCateName());
		b.putLong("id", fragment.customerId);
		fragment.startActivity(new Intent(fragment.mainTabActivity, screen).putExtras(b));
	}
}
