/*
 * Item click listener for the home carousel. It passes the tapped product to
 * FragmentProduct.openProduct with the fragment's activity, so the product opens the same way it
 * does from the product tab.
 */
package com.calvatra.yiqian.mainpage.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.calvatra.yiqian.product.dto.ProductListDTO;
import com.calvatra.yiqian.product.fragment.FragmentProduct;

/**
 * A tap on a product of the home carousel opens its page, as in the product tab: the product the
 * carousel shows there (its adapter keeps the first list it got).
 */
class GalleryItemClickListener implements AdapterView.OnItemClickListener {

	private final FragmentHome fragment;

	GalleryItemClickListener(FragmentHome fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition goes to the adapter's getItem, which reduces the endless position by
		// modulo; the cast depends on that adapter returning ProductListDTO.
		FragmentProduct.openProduct(fragment.activity, (ProductListDTO) parent.getItemAtPosition(position));
	}
}
