/*
 * Downloads one image off the main thread. Back on the main thread, it stores the image in the
 * shared map under its address and asks the home adapter to redraw.
 */
package com.calvatra.yiqian.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.calvatra.yiqian.mainpage.adapter.HomeAdapter;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 下载首页图片: fetches the picture at the url given to execute, keeps it in images under that url
 * and has the carousel show it.
 */
public class ImageTask extends AsyncTask<String, Void, Bitmap> {

	private final HomeAdapter adapter;
	private final HashMap<String, Bitmap> images;
	/**
	 * Set in doInBackground and read in onPostExecute; an AsyncTask runs only once, so this always
	 * holds the address of that run.
	 */
	private String url;

	public ImageTask(HomeAdapter adapter, HashMap<String, Bitmap> images) {
		this.adapter = adapter;
		this.images = images;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		url = urls[0];
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading are each capped at 30 seconds.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			InputStream in = connection.getInputStream();
			try {
				// decodeStream gives null for data it cannot decode; that null, like any
				// exception, means nothing is stored.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// A failed download leaves the map and the list untouched, so the adapter keeps whatever
		// it showed before.
		if (bitmap != null) {
			images.put(url, bitmap);
			adapter.notifyDataSetChanged();
		}
	}
}
