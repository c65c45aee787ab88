/*
 * Adapter for the home product Gallery. It reports a very large count and maps each position back
 * to a product with modulo, which makes the row seem endless. Pictures are looked up by built URL
 * in the shared images and backgrounds maps, and a missing entry just shows nothing.
 * showBackground remembers the chosen product, and notifyDataSetChanged applies it again so
 * pictures that load later appear.
 */
package com.calvatra.yiqian.mainpage.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.calvatra.yiqian.common.config.ImageUrlBuilder;
import com.calvatra.yiqian.mainpage.activity.MainTabActivity;
import com.calvatra.yiqian.product.dto.ProductListDTO;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页产品轮播: an endless row over the products (position modulo their number), each its picture
 * from images once loaded; the chosen one's picture from backgrounds fills background.
 */
public class HomeAdapter extends BaseAdapter {

	private final ArrayList<ProductListDTO> products;
	private final MainTabActivity activity;
	/**
	 * Keyed by the URL ImageUrlBuilder.build makes from the product's imgHref; filled by the
	 * caller as downloads finish.
	 */
	private final HashMap<String, Bitmap> images;
	private final HashMap<String, Bitmap> backgrounds;
	private final int screenWidth;
	private final ImageView background;
	/**
	 * Index into products (already reduced by modulo), not a carousel position.
	 */
	private int selected;

	public HomeAdapter(ArrayList<ProductListDTO> products, MainTabActivity activity, HashMap<String, Bitmap> images,
			HashMap<String, Bitmap> backgrounds, int screenWidth, ImageView background) {
		this.products = products;
		this.activity = activity;
		this.images = images;
		this.backgrounds = backgrounds;
		this.screenWidth = screenWidth;
		this.background = background;
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE lets the user keep scrolling. An empty list returns 0, so getItem and
		// getView are never asked to take a modulo by zero.
		return products.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public ProductListDTO getItem(int position) {
		// With 3 products, position 7 gives 7 % 3 = 1, the second product.
		return products.get(position % products.size());
	}

	@Override
	public long getItemId(int position) {
		// Unique per carousel slot, not per product: positions 1 and 4 of a 3-product list share a
		// product but have different ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled ImageView when the Gallery offers one, and otherwise makes a new one.
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
		// A square two thirds of the screen width: 1080 px gives 720 × 720.
		int size = screenWidth * 2 / 3;
		view.setLayoutParams(new Gallery.LayoutParams(size, size));
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Until the picture is in images the lookup gives null and the view shows nothing; a later
		// notifyDataSetChanged draws it.
		view.setImageBitmap(images.get(ImageUrlBuilder.build(getItem(position).getImgHref(), activity)));
		return view;
	}

	/** Shows the background of the product at this carousel position. */
	public void showBackground(int position) {
		// Precondition: products must not be empty, since size 0 makes this modulo throw.
		selected = position % products.size();
		Bitmap picture = backgrounds.get(ImageUrlBuilder.build(products.get(selected).getBackgroundImgHref(), activity));
		// If the background has not loaded yet, the previous background stays up instead of being
		// cleared.
		if (picture != null) {
			background.setImageBitmap(picture);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Applies the remembered selection again after a data change, so a background that
		// finished loading after the user picked its product now shows.
		showBackground(selected);
	}
}
