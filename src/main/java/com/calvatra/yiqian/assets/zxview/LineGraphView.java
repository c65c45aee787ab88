/*
 * Draws each series as one Path through its points in array order, so points should be sorted by x
 * to give a left-to-right line. Each point's value is mapped onto the plot rectangle that
 * GraphView passes in. The optional fill goes under the line first, then the line and the dots are
 * drawn on top of it.
 */
package com.calvatra.yiqian.assets.zxview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * A {@link GraphView} whose series are lines joining their points in order, optionally with the
 * area under the line filled (setDrawBackground, setBackgroundColor) and a dot of
 * setDataPointsRadius on each marked point.
 */
public class LineGraphView extends GraphView {

    private boolean drawBackground;
    /**
     * The default fill colour, used only while drawBackground is true.
     */
    private int backgroundColor = 0x3300FF00;
    private float dataPointsRadius = 10f;
    /**
     * A paint of its own, reset for style, colour and width on every use, because GraphView's
     * paint is private.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineGraphView(Context context, String title) {
        super(context, title);
    }

    public void setDrawBackground(boolean drawBackground) {
        this.drawBackground = drawBackground;
    }

    /** The colour of the area under the lines (not of the whole view). */
    @Override
    public void setBackgroundColor(int color) {
        // super is not called, so the view's real background stays as it was.
        this.backgroundColor = color;
    }

    public void setDataPointsRadius(float radius) {
        this.dataPointsRadius = radius;
    }

    @Override
    protected void drawSeries(Canvas canvas, ChartSeries chartSeries, float graphWidth,
            float graphHeight, float border, double minX, double minY, double diffX, double diffY,
            float horStart) {
        ChartPoint[] points = chartSeries.points;
        // Returns early for an empty series, because a Path needs a first point for moveTo.
        if (points.length == 0) {
            return;
        }
        Path line = new Path();
        float firstX = 0, lastX = 0;
        for (int i = 0; i < points.length; i++) {
            // Maps x linearly onto the plot width; with minX 0, diffX 100, graphWidth 400 and
            // horStart 72, x 25 goes to 172.
            float x = diffX == 0 ? horStart + graphWidth / 2
                    : (float) (horStart + (points[i].x - minX) / diffX * graphWidth);
            // y is flipped, so minY sits on the plot's bottom edge; with border 24, graphHeight
            // 200, minY 4 and diffY 2, y 5 goes to 124.
            float y = (float) (border + graphHeight - (points[i].y - minY) / diffY * graphHeight);
            if (i == 0) {
                line.moveTo(x, y);
                firstX = x;
            } else {
                line.lineTo(x, y);
            }
            lastX = x;
        }
        if (drawBackground) {
            // Copies the line so that closing the fill shape leaves the stroked line open.
            Path area = new Path(line);
            area.lineTo(lastX, border + graphHeight);
            // Drops to the plot's bottom under the last and first points and closes back up,
            // giving the area under the line.
            area.lineTo(firstX, border + graphHeight);
            area.close();
            // The fill is drawn before the stroke so the line stays visible over it.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(backgroundColor);
            canvas.drawPath(area, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(chartSeries.style.color);
        paint.setStrokeWidth(chartSeries.style.thickness);
        canvas.drawPath(line, paint);
        // A radius of 0 or less draws no dots at all.
        if (dataPointsRadius > 0) {
            paint.setStyle(Paint.Style.FILL);
            for (ChartPoint p : points) {
                if (p.marked) {
                    float x = diffX == 0 ? horStart + graphWidth / 2
                            : (float) (horStart + (p.x - minX) / diffX * graphWidth);
                    float y = (float) (border + graphHeight - (p.y - minY) / diffY * graphHeight);
                    canvas.drawCircle(x, y, dataPointsRadius, paint);
                }
            }
        }
    }
}
