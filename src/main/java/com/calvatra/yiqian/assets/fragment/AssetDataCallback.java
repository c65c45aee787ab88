/*
 * Handles the my-assets reply for FragmentMyAssets: it writes the parsed DTO and its summary
 * straight into the fragment's fields, replaces the list adapter, then calls the fragment's
 * refresh.
 */
package com.calvatra.yiqian.assets.fragment;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.calvatra.yiqian.assets.adapter.MyAssetListAdapter;
import com.calvatra.yiqian.assets.dto.MyAssetDTO;
import com.calvatra.yiqian.assets.dto.MyAssetListDTO;
import com.calvatra.yiqian.common.activity.ReplyHandler;
import com.calvatra.yiqian.mainpage.activity.MainTabActivity;

import java.util.ArrayList;

/**
 * Reply to FragmentMyAssets' assets (MyAssetDTO): the totals and the categories, or the no-data
 * image when there is no category.
 */
class AssetDataCallback extends ReplyHandler<MainTabActivity> {

	private final FragmentMyAssets fragment;

	AssetDataCallback(FragmentMyAssets fragment) {
		super(fragment.mainTabActivity);
		this.fragment = fragment;
	}

	@Override
	protected void onReply(JSONObject reply) {
		fragment.myAsset = reply.toJavaObject(MyAssetDTO.class);
		fragment.assetSummary = fragment.myAsset.getAssetSummaryInfo();
		ArrayList<MyAssetListDTO> categories = fragment.myAsset.getShowList();
		// A missing showList becomes an empty list, so the adapter still gets a list and the
		// no-data image is shown.
		if (categories == null) {
			categories = new ArrayList<MyAssetListDTO>();
		}
		fragment.assetsList.setAdapter(new MyAssetListAdapter(categories, fragment.mainTabActivity.getLayoutInflater()));
		fragment.noDataImage.setVisibility(categories.isEmpty() ? View.VISIBLE : View.GONE);
		// Runs only after myAsset, assetSummary and the adapter are all in place.
		fragment.refreshAssetData();
	}

	@Override
	protected void onRefused(String message) {
		super.onRefused(message);
		// On a refused reply the image shows only if no earlier reply left a summary, so figures
		// already on screen stay visible.
		fragment.noDataImage.setVisibility(fragment.assetSummary == null ? View.VISIBLE : View.GONE);
	}
}
