/*
 * An immutable pair that LineGraphView reads for the stroke colour and stroke width; the int
 * thickness allows whole pixels only.
 */
package com.calvatra.yiqian.assets.zxview;

/** How a series' line is drawn: its colour and its thickness in pixels. */
public class SeriesStyle {

    final int color;
    final int thickness;

    public SeriesStyle(int color, int thickness) {
        this.color = color;
        this.thickness = thickness;
    }
}
