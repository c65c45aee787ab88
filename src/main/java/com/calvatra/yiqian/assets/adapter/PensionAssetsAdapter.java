/*
 * Shows the pension holding screen's order rows with the same layout and binding as
 * ProductIncomeAdapter, adding no behaviour of its own.
 */
package com.calvatra.yiqian.assets.adapter;

import android.view.LayoutInflater;

import com.calvatra.yiqian.assets.activity.AssetsPensionActivity;
import com.calvatra.yiqian.assets.dto.ProductIncomeListDTO;

import java.util.ArrayList;

/** The order rows of AssetsPensionActivity: {@link ProductIncomeAdapter}'s rows. */
public class PensionAssetsAdapter extends ProductIncomeAdapter {

	/**
	 * The parameter type admits only AssetsPensionActivity; everything is forwarded unchanged.
	 */
	public PensionAssetsAdapter(ArrayList<ProductIncomeListDTO> rows, LayoutInflater inflater, AssetsPensionActivity activity) {
		super(rows, inflater, activity);
	}
}
