/*
 * Groups a series' points with its label text and line style; the constructor stores the given
 * array itself, so later changes to it show in the chart.
 */
package com.calvatra.yiqian.assets.zxview;

/** A named line of points drawn in one style. */
public class ChartSeries {

    final String description;
    final SeriesStyle style;
    final ChartPoint[] points;

    public ChartSeries(String description, SeriesStyle style, ChartPoint[] points) {
        this.description = description;
        this.style = style;
        this.points = points;
    }
}
