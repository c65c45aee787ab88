/*
 * Shows the insurance holding screen's order rows with the same layout and binding as
 * ProductIncomeAdapter, adding no behaviour of its own.
 */
package com.calvatra.yiqian.assets.adapter;

import android.view.LayoutInflater;

import com.calvatra.yiqian.assets.activity.AssetsInsuranceActivity;
import com.calvatra.yiqian.assets.dto.ProductIncomeListDTO;

import java.util.ArrayList;

/** The order rows of AssetsInsuranceActivity: {@link ProductIncomeAdapter}'s rows. */
public class InsuranceAssetsAdapter extends ProductIncomeAdapter {

	/**
	 * The parameter type admits only AssetsInsuranceActivity; everything is forwarded unchanged.
	 */
	public InsuranceAssetsAdapter(ArrayList<ProductIncomeListDTO> rows, LayoutInflater inflater, AssetsInsuranceActivity activity) {
		super(rows, inflater, activity);
	}
}
