/*
 * A holder with no instances; the array's order fixes each attribute's index, so reordering it
 * changes what every index reads.
 */
package com.calvatra.yiqian;

/**
 * Attribute sets of the app's custom views, read by index. PercentageRing: 0 radius,
 * 1 circleBackground, 2 ringColor, 3 textColor (res/values/attrs_b_assets.xml).
 */
public final class StyleAttrs {

    public static final int[] PercentageRing = {R.attr.radius, R.attr.circleBackground, R.attr.ringColor,
            R.attr.textColor};

    private StyleAttrs() {
    }
}
