/*
 * Formats chart axis labels: an x value is cast to a long and read as epoch milliseconds by the
 * given SimpleDateFormat, while a y value becomes the format argument of assets_rate_label.
 */
package com.calvatra.yiqian.assets.activity;

import android.app.Activity;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.assets.zxview.LabelFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The labels of AssetsToulianNewActivity's profit chart: x values (times in milliseconds) as dates
 * in the given format, y values as rates (string assets_rate_label).
 */
class DateLabelFormatter implements LabelFormatter {

	private final Activity activity;
	private final SimpleDateFormat dateFormat;

	DateLabelFormatter(Activity activity, SimpleDateFormat dateFormat) {
		this.activity = activity;
		this.dateFormat = dateFormat;
	}

	@Override
	public String formatLabel(double value, boolean isValueX) {
		if (isValueX) {
			// The cast drops any fraction of a millisecond.
			return dateFormat.format(new Date((long) value));
		}
		return activity.getString(R.string.assets_rate_label, value);
	}
}
