/*
 * Binds one category row of the my-assets tab from a MyAssetListDTO by writing four text fields.
 */
package com.calvatra.yiqian.assets.adapter;

import android.view.LayoutInflater;
import android.view.View;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.assets.dto.MyAssetListDTO;

import java.util.ArrayList;

/**
 * The categories of the my-assets tab (layout my_assets_item): name, total, label and recent income.
 */
public class MyAssetListAdapter extends RowAdapter<MyAssetListDTO> {

	public MyAssetListAdapter(ArrayList<MyAssetListDTO> rows, LayoutInflater inflater) {
		super(rows, inflater, R.layout.my_assets_item);
	}

	@Override
	protected void bind(View view, MyAssetListDTO row) {
		// Values are shown exactly as the DTO holds them: nothing here goes through
		// MoneyFormatter, so the DTO's own text is what the user sees.
		setText(view, R.id.my_assets_item_name, row.getCateName());
		setText(view, R.id.my_assets_item_total, row.getCateTotalAsset());
		setText(view, R.id.my_assets_item_label, row.getShowLabel());
		setText(view, R.id.my_assets_item_income, row.getCateRecentIncome());
	}
}
