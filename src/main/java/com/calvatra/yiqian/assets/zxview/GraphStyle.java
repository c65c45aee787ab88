/*
 * Holds mutable drawing settings that GraphView reads again on every onDraw, so a change shows on
 * the next redraw; every field starts with a usable default.
 */
package com.calvatra.yiqian.assets.zxview;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

/**
 * The look of a {@link GraphView}'s frame: grid and label colours, label counts and size, where the
 * x labels stand (setHorizontalLabelTexts: the x values to label, else evenly spread) and how the y
 * labels sit in their column (alignment, and a column at least verticalLabelsOffset wide).
 */
public class GraphStyle {

    int gridColor = Color.LTGRAY;
    int horizontalLabelsColor = Color.DKGRAY;
    int verticalLabelsColor = Color.DKGRAY;
    /**
     * GraphView raises counts below 2 to 2, so the spacing divisor (count - 1) is never zero.
     */
    int numVerticalLabels = 5;
    int numHorizontalLabels = 5;
    /**
     * Despite the name, these are x values, not texts; null (the default) means
     * numHorizontalLabels evenly spread values, and each value is still turned into text through
     * the label formatter.
     */
    ArrayList<Double> horizontalLabelTexts;
    float textSize = 24f;
    /**
     * LEFT draws labels from x 0, CENTER in the middle of the label column, RIGHT against the
     * column's right edge just before the plot.
     */
    Paint.Align verticalLabelsAlign = Paint.Align.LEFT;
    /**
     * Defaults to 0, so the label column is as wide as its widest label; a larger value widens it
     * so plots in several views can line up.
     */
    int verticalLabelsOffset;

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
    }

    public void setHorizontalLabelsColor(int color) {
        this.horizontalLabelsColor = color;
    }

    public void setVerticalLabelsColor(int color) {
        this.verticalLabelsColor = color;
    }

    public void setNumVerticalLabels(int count) {
        this.numVerticalLabels = count;
    }

    public void setNumHorizontalLabels(int count) {
        this.numHorizontalLabels = count;
    }

    public void setHorizontalLabelTexts(ArrayList<Double> values) {
        this.horizontalLabelTexts = values;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setVerticalLabelsAlign(Paint.Align align) {
        this.verticalLabelsAlign = align;
    }

    public void setVerticalLabelsOffset(int offset) {
        this.verticalLabelsOffset = offset;
    }
}
