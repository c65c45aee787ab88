package com.calvatra.yiqian.assets.zxview;

/** Turns an axis value into its label; null leaves the chart's own two-decimal label. */
public interface LabelFormatter {

    String formatLabel(double value, boolean isValueX);
}
