/*
 * Holds one immutable chart sample: GraphView reads x and y to find the axis ranges, and
 * LineGraphView reads marked to decide on a dot.
 */
package com.calvatra.yiqian.assets.zxview;

/**
 * One point of a chart series: x (here a time in milliseconds), y (the value) and whether the
 * point gets a dot when the chart draws dots.
 */
public class ChartPoint {

    final long x;
    final double y;
    final boolean marked;

    public ChartPoint(long x, double y, boolean marked) {
        this.x = x;
        this.y = y;
        this.marked = marked;
    }
}
