/*
 * Shows the credit holding screen's order rows with the same layout and binding as
 * ProductIncomeAdapter, adding no behaviour of its own.
 */
package com.calvatra.yiqian.assets.adapter;

import android.view.LayoutInflater;

import com.calvatra.yiqian.assets.activity.AssetsCreditActivity;
import com.calvatra.yiqian.assets.dto.ProductIncomeListDTO;

import java.util.ArrayList;

/** The order rows of AssetsCreditActivity: {@link ProductIncomeAdapter}'s rows. */
public class CreditAssetsAdapter extends ProductIncomeAdapter {

	/**
	 * The parameter type admits only AssetsCreditActivity; everything is forwarded unchanged.
	 */
	public CreditAssetsAdapter(ArrayList<ProductIncomeListDTO> rows, LayoutInflater inflater, AssetsCreditActivity activity) {
		super(rows, inflater, activity);
	}
}
