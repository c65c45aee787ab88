/*
 * Parses the reply as a ProductAssetDTO and builds a ProductAssetAdapter over its current
 * financing holdings. It then switches the no-data view by whether there are any holdings and
 * calls showAssets last.
 */
package com.calvatra.yiqian.assets.activity;

import android.view.View;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.assets.adapter.ProductAssetAdapter;
import com.calvatra.yiqian.assets.dto.AssetListDTO;
import com.calvatra.yiqian.assets.dto.ProductAssetDTO;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import java.util.ArrayList;

/**
 * Reply to ProductRegularAssetsActivity's category (ProductAssetDTO): its totals and its holdings.
 */
class RegularAssetsResponseHandler extends ReplyHandler<ProductRegularAssetsActivity> {

	RegularAssetsResponseHandler(ProductRegularAssetsActivity activity) {
		super(activity);
	}

	@Override
	protected void onReply(JSONObject reply) {
		activity.productAsset = reply.toJavaObject(ProductAssetDTO.class);
		ArrayList<AssetListDTO> holdings = activity.productAsset.getCurrentFinancingAsset().getAssetList();
		// A null holding list becomes an empty one, so the adapter always gets a list and the
		// no-data view is shown.
		if (holdings == null) {
			holdings = new ArrayList<AssetListDTO>();
		}
		// A new adapter is built for every reply, so a reload replaces the rows instead of
		// appending to them.
		activity.adapter = new ProductAssetAdapter(holdings, activity.getLayoutInflater());
		activity.listView.setAdapter(activity.adapter);
		activity.noDataView.setVisibility(holdings.isEmpty() ? View.VISIBLE : View.GONE);
		// Called after productAsset is set, so showAssets is called with this reply's figures in
		// place.
		activity.showAssets();
	}

	@Override
	protected void onRefused(String message) {
		super.onRefused(message);
		// After the base refusal handling, the no-data view is shown, and any adapter already on
		// the list stays there.
		activity.noDataView.setVisibility(View.VISIBLE);
	}
}
