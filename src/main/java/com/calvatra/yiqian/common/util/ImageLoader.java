/*
 * Hands the load to Glide, which fetches the image in the background and sets it on the view; the
 * object itself keeps nothing.
 */
package com.calvatra.yiqian.common.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 异步加载图片: constructing one starts loading the picture at url into the view.
 */
public class ImageLoader {

	public ImageLoader(String url, ImageView target) {
		Glide.with(target.getContext()).load(url).into(target);
	}
}
