/*
 * Reuses IncomeTotalAdapter unchanged for one day's list; those rows carry productName, so the
 * label shows the product instead of the date.
 */
package com.calvatra.yiqian.assets.adapter;

import android.view.LayoutInflater;

import com.calvatra.yiqian.assets.activity.IncomeDayActivity;
import com.calvatra.yiqian.assets.dto.IncomeDateDTO;

import java.util.ArrayList;

/** One day's income per product: {@link IncomeTotalAdapter}'s rows, named by product. */
public class IncomeDayAdapter extends IncomeTotalAdapter {

	public IncomeDayAdapter(ArrayList<IncomeDateDTO> rows, LayoutInflater inflater, IncomeDayActivity activity) {
		super(rows, inflater, activity);
	}
}
