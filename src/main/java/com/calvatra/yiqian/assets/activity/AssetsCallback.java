/*
 * Turns the category reply into a ProductAssetDTO kept on the activity. It then builds a new
 * FinanceListAdapter over the holdings and shows or hides the empty image. Last, showAssets draws
 * the totals. On a refused reply the base class handles the message and the empty image is shown.
 */
package com.calvatra.yiqian.assets.activity;

import android.view.View;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.assets.adapter.FinanceListAdapter;
import com.calvatra.yiqian.assets.dto.AssetListDTO;
import com.calvatra.yiqian.assets.dto.ProductAssetDTO;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import java.util.ArrayList;

/**
 * Reply to ProductFlexibleAssetsActivity's category (ProductAssetDTO): its totals and its holdings.
 */
class AssetsCallback extends ReplyHandler<ProductFlexibleAssetsActivity> {

	AssetsCallback(ProductFlexibleAssetsActivity activity) {
		super(activity);
	}

	@Override
	protected void onReply(JSONObject reply) {
		activity.assetData = reply.toJavaObject(ProductAssetDTO.class);
		ArrayList<AssetListDTO> holdings = activity.assetData.getCurrentFinancingAsset().getAssetList();
		// A missing holdings list becomes an empty one, so the adapter always gets a list and an
		// empty category shows the no-data image.
		if (holdings == null) {
			holdings = new ArrayList<AssetListDTO>();
		}
		activity.financeAdapter = new FinanceListAdapter(holdings, activity.getLayoutInflater());
		activity.financeList.setAdapter(activity.financeAdapter);
		activity.noDataImage.setVisibility(holdings.isEmpty() ? View.VISIBLE : View.GONE);
		activity.showAssets();
	}

	@Override
	protected void onRefused(String message) {
		super.onRefused(message);
		activity.noDataImage.setVisibility(View.VISIBLE);
	}
}
