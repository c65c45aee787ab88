/*
 * Draws a 3×3 grid of lock-pattern nodes, each in its pressed or normal drawable depending on the
 * digits in a path string. The two-argument constructor sizes the nodes and the spacing from the
 * pressed drawable. onMeasure then reports exactly the grid's size, and onDraw stamps each node at
 * its offset. setPath swaps in a new path and requests a redraw.
 */
package com.calvatra.yiqian.customer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.calvatra.yiqian.R;

public class HandLockIndicator extends View {
    private String path;

    private int columnCount = 3;
    private int rowCount = 3;

    private int nodeWidth = 40;
    private int nodeHeight = 40;

    private int horizontalSpacing = 5;
    private int verticalSpacing = 5;

    private int strokeWidth = 3;

    private Paint paint = null;

    private Drawable normalDrawable = null;
    private Drawable pressedDrawable = null;

    public HandLockIndicator(Context context) {
        // Leaves paint and both drawables null, so a view built this way draws nothing and is
        // measured by the default View rules.
        super(context);
    }

    public HandLockIndicator(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);

        normalDrawable = getResources().getDrawable(R.drawable.lock_pattern_node_normal);
        pressedDrawable = getResources().getDrawable(R.drawable.lock_pattern_node_pressed);

        if (pressedDrawable != null) {
            nodeWidth = pressedDrawable.getIntrinsicWidth();
            nodeHeight = pressedDrawable.getIntrinsicHeight();
            // Spacing is a quarter of the node size. For example, a 48-pixel node gives 12-pixel
            // gaps and a 3×48 + 2×12 = 168-pixel square in onMeasure.
            horizontalSpacing = nodeWidth / 4;
            verticalSpacing = nodeHeight / 4;

            pressedDrawable.setBounds(0, 0, nodeWidth, nodeHeight);
            normalDrawable.setBounds(0, 0, nodeWidth, nodeHeight);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pressedDrawable != null && normalDrawable != null) {
            for (int i = 0; i < columnCount; i++) {
                for (int j = 0; j < rowCount; j++) {
                    paint.setColor(Color.BLACK);
                    // x advances by nodeHeight plus verticalSpacing per column and y by nodeWidth
                    // plus horizontalSpacing per row, matching the width and height formulas in
                    // onMeasure.
                    int x = j * nodeHeight + j * verticalSpacing;
                    int y = i * nodeWidth + i * horizontalSpacing;

                    // save and restore undo the translate, so each node is offset from the origin
                    // rather than from the previous node.
                    canvas.save();
                    canvas.translate(x, y);

                    // Nodes are numbered 1 to 9 row by row from the top left. For path "157",
                    // nodes 1, 5 and 7 are drawn pressed; the order of the digits and any repeats
                    // do not matter.
                    String key = String.valueOf(i * rowCount + j + 1);

                    if (!TextUtils.isEmpty(path)) {
                        if (path.indexOf(key) == -1) {
                            normalDrawable.draw(canvas);
                        } else {
                            pressedDrawable.draw(canvas);
                        }
                    } else {
                        normalDrawable.draw(canvas);
                    }

                    canvas.restore();
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (pressedDrawable != null) {
            setMeasuredDimension(rowCount * nodeHeight + verticalSpacing * (rowCount - 1), columnCount * nodeWidth
                    + horizontalSpacing * (columnCount - 1));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setPath(String path) {
        this.path = path;
        invalidate();
    }
}
