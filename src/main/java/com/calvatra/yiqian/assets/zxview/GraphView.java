/*
 * Draws the whole frame of a chart on each onDraw and leaves only the lines to the subclass. It
 * first scans every series for the x and y ranges, then lays out the title, the y labels and the x
 * labels around a plot rectangle. Last, it hands that rectangle and the ranges to drawSeries once
 * per series. Series and style are read fresh on every draw, and addSeries and
 * setCustomLabelFormatter call invalidate to request one.
 */
package com.calvatra.yiqian.assets.zxview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A chart drawn on a Canvas: an optional title, numVerticalLabels grid lines labelled with y values
 * from the series' lowest to highest value, x labels under the plot, and each series drawn by the
 * subclass (drawSeries) in the plot area that the labels leave.
 */
public abstract class GraphView extends View {

    private final String title;
    private final GraphStyle style = new GraphStyle();
    private final ArrayList<ChartSeries> series = new ArrayList<ChartSeries>();
    private LabelFormatter labelFormatter;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphView(Context context, String title) {
        super(context);
        // A null title becomes empty, so the length check in onDraw skips the title and its row.
        this.title = title == null ? "" : title;
    }

    public GraphStyle getGraphViewStyle() {
        return style;
    }

    public void addSeries(ChartSeries chartSeries) {
        series.add(chartSeries);
        invalidate();
    }

    public void setCustomLabelFormatter(LabelFormatter formatter) {
        this.labelFormatter = formatter;
        invalidate();
    }

    /**
     * Draws one series into the plot area whose left edge is horStart and top edge border, of the
     * given size; minX/minY and diffX/diffY map the values onto it.
     */
    protected abstract void drawSeries(Canvas canvas, ChartSeries chartSeries, float graphWidth,
            float graphHeight, float border, double minX, double minY, double diffX, double diffY,
            float horStart);

    private String label(double value, boolean isValueX) {
        String text = labelFormatter == null ? null : labelFormatter.formatLabel(value, isValueX);
        // Falls back to two decimals with Locale.US, so the decimal mark is always a dot; for
        // example, 5.5 becomes "5.50".
        return text != null ? text : String.format(Locale.US, "%.2f", value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ranges start inverted, with -Double.MAX_VALUE because Double.MIN_VALUE is positive,
        // so the first point replaces every bound.
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (ChartSeries s : series) {
            for (ChartPoint p : s.points) {
                minX = Math.min(minX, p.x);
                maxX = Math.max(maxX, p.x);
                minY = Math.min(minY, p.y);
                maxY = Math.max(maxY, p.y);
            }
        }
        // With no series or only empty ones, minX stays above maxX and nothing at all is drawn.
        if (minX > maxX) {
            return; // no points
        }
        // A flat series would give diffY 0 and a division by zero; widening by 1 each way turns
        // all values of 5 into a range of 4 to 6.
        if (maxY == minY) {
            minY -= 1;
            maxY += 1;
        }
        double diffX = maxX - minX;
        double diffY = maxY - minY;

        paint.setTextSize(style.textSize);
        float textSize = style.textSize;
        float width = getWidth();
        float height = getHeight();
        // The top margin is one text height, and a second one is added when a title is drawn in
        // that first row.
        float border = textSize;
        if (title.length() > 0) {
            paint.setColor(style.horizontalLabelsColor);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(title, width / 2, textSize, paint);
            border += textSize;
        }

        // The labels run from maxY down to minY in equal steps; with maxY 6, minY 4 and 5 labels
        // they read 6, 5.5, 5, 4.5, 4.
        int numVertical = Math.max(style.numVerticalLabels, 2);
        String[] yLabels = new String[numVertical];
        float labelWidth = 0;
        for (int i = 0; i < numVertical; i++) {
            yLabels[i] = label(maxY - diffY * i / (numVertical - 1), false);
            labelWidth = Math.max(labelWidth, paint.measureText(yLabels[i]));
        }
        float gap = textSize / 2;
        // The plot starts after the label column plus half a text height; with textSize 24 and a
        // widest label of 60 px, horStart is 72.
        float horStart = Math.max(labelWidth, style.verticalLabelsOffset) + gap;
        float graphWidth = width - horStart - gap;
        // Two text heights are kept below the plot for the x labels.
        float graphHeight = height - border - textSize * 2;

        // y grid lines and labels
        for (int i = 0; i < numVertical; i++) {
            // The first label (maxY) gets the top line and the last (minY) the bottom line,
            // matching the flipped y mapping in drawSeries.
            float y = border + graphHeight * i / (numVertical - 1);
            paint.setColor(style.gridColor);
            canvas.drawLine(horStart, y, horStart + graphWidth, y, paint);
            paint.setColor(style.verticalLabelsColor);
            paint.setTextAlign(style.verticalLabelsAlign);
            float x = style.verticalLabelsAlign == Paint.Align.RIGHT ? horStart - gap
                    : style.verticalLabelsAlign == Paint.Align.CENTER ? (horStart - gap) / 2 : 0;
            // Lowering the baseline by a third of the text size roughly centres the label on its
            // grid line.
            canvas.drawText(yLabels[i], x, y + textSize / 3, paint);
        }

        // x labels: at the given values, else evenly spread
        ArrayList<Double> xValues = style.horizontalLabelTexts;
        if (xValues == null) {
            xValues = new ArrayList<Double>();
            int n = Math.max(style.numHorizontalLabels, 2);
            for (int i = 0; i < n; i++) {
                xValues.add(minX + diffX * i / (n - 1));
            }
        }
        paint.setTextAlign(Paint.Align.CENTER);
        for (Double value : xValues) {
            // When all points share one x, diffX is 0 and every x label and line goes to the
            // plot's middle.
            float x = diffX == 0 ? horStart + graphWidth / 2
                    : (float) (horStart + (value - minX) / diffX * graphWidth);
            paint.setColor(style.gridColor);
            canvas.drawLine(x, border, x, border + graphHeight, paint);
            paint.setColor(style.horizontalLabelsColor);
            String text = label(value, true);
            float half = paint.measureText(text) / 2;
            // Clamps the label's centre so the text stays inside the view even for labels at the
            // plot's edges.
            float textX = Math.min(Math.max(x, half), width - half);
            canvas.drawText(text, textX, border + graphHeight + textSize * 3 / 2, paint);
        }

        for (ChartSeries s : series) {
            // Series are drawn after the grid and labels, so lines cover them.
            drawSeries(canvas, s, graphWidth, graphHeight, border, minX, minY, diffX, diffY, horStart);
        }
    }
}
