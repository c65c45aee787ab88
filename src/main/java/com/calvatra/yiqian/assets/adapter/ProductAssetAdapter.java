/*
 * Binds the fixed-term category holdings exactly as FinanceListAdapter binds them: name, formatted
 * holding and formatted recent income.
 */
package com.calvatra.yiqian.assets.adapter;

import android.view.LayoutInflater;

import com.calvatra.yiqian.assets.dto.AssetListDTO;

import java.util.ArrayList;

/** The holdings of the fixed-term category page: {@link FinanceListAdapter}'s rows. */
public class ProductAssetAdapter extends FinanceListAdapter {

	public ProductAssetAdapter(ArrayList<AssetListDTO> rows, LayoutInflater inflater) {
		super(rows, inflater);
	}
}
