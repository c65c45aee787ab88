/*
 * Shows the AssetsToulianActivity order rows with the same layout and binding as
 * ProductIncomeAdapter, adding no behaviour of its own.
 */
package com.calvatra.yiqian.assets.adapter;

import android.view.LayoutInflater;

import com.calvatra.yiqian.assets.activity.AssetsToulianActivity;
import com.calvatra.yiqian.assets.dto.ProductIncomeListDTO;

import java.util.ArrayList;

/** The order rows of AssetsToulianActivity: {@link ProductIncomeAdapter}'s rows. */
public class ToulianAssetsAdapter extends ProductIncomeAdapter {

	/**
	 * The parameter type admits only AssetsToulianActivity; everything is forwarded unchanged.
	 */
	public ToulianAssetsAdapter(ArrayList<ProductIncomeListDTO> rows, LayoutInflater inflater, AssetsToulianActivity activity) {
		super(rows, inflater, activity);
	}
}
