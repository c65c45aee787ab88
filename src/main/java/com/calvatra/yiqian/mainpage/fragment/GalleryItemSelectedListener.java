/*
 * Selection listener for the home carousel. It moves the page indicator and swaps the background
 * when the centred product changes.
 */
package com.calvatra.yiqian.mainpage.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * The product in the middle of the home carousel: its dot lights up and its background shows.
 */
class GalleryItemSelectedListener implements AdapterView.OnItemSelectedListener {

	private final FragmentHome fragment;

	GalleryItemSelectedListener(FragmentHome fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Reduces the endless position to a dot index: with 4 products, position 10 lights dot 10
		// % 4 = 2.
		fragment.pageIndicator.setCurrentPage(position % fragment.products.size());
		// Gets the raw position; showBackground does its own modulo.
		fragment.adapter.showBackground(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
